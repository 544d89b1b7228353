/*
 * Runs a camera screen that reads QR codes, looks each code up over HTTP and appends the product
 * lot it returns to the shared lot list in GlobaDataHolder. onResume checks for camera hardware
 * and permission, then opens the camera either at once or when the preview surface is created.
 * Opening the camera creates the CaptureActivityHandler that drives decoding. The public
 * handleDecode takes a decoded result and passes its text through handleResult to checkQR, which
 * extracts the code, refuses a repeat scan in stock-count mode, and otherwise sends a request
 * whose response fills the detail views through setData and addData. Each outcome ends in
 * repeatScan, which clears the views and restarts the preview after a delay; onPause stops the
 * decode handler and closes the camera.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.GlobaDataHolder;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.ExternalJsonRequest;
import com.evroro.aiwadopgms.camera.CameraManager;
import com.evroro.aiwadopgms.decode.CaptureActivityHandler;
import com.evroro.aiwadopgms.decode.DecodeManager;
import com.evroro.aiwadopgms.decode.InactivityTimer;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.view.QrCodeFinderView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.Result;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onResume as the preview surface callback, and in initView as the click listener
 * for the flash, back and product-list views.
 */
public class QrCodeFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {
    private String TAG = "CameraConfigurationManager";
    /**
     * Shows the permission-denied and could-not-read dialogs; one instance is kept for the
     * fragment's life.
     */
    private final DecodeManager mDecodeManager = new DecodeManager();
    /**
     * True means the next flash tap turns the light on; turnFlashlightOn and turnFlashLightOff
     * flip it, and each onResume resets it to true.
     */
    private boolean mNeedFlashLightOpen = true;

    /**
     * Set only by newInstance and not stored in the arguments Bundle, so it holds its default
     * false on any instance built another way.
     */
    private boolean isCountStock;
    private User user;

    /**
     * 振动时间
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 拍照的request标识
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_SYSTEM_PICTURE = 0;


    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean mHasSurface;
    /**
     * Created in initData, told of each decode in handleDecode and shut down in onDestroy.
     */
    private InactivityTimer mInactivityTimer;
    /**
     * 消息处理
     */
    private Handler mHandler;
    /**
     * 解码消息处理
     */
    private CaptureActivityHandler mCaptureActivityHandler;
    /**
     * 播放声音
     */
    private MediaPlayer mMediaPlayer;
    /**
     * 是否震动
     */
    private boolean mVibrate;
    /**
     * 是否播放声音
     */
    private boolean mPlayBeep;
    /**
     * 修改手电筒图标
     */
    private ImageView mIvFlashLight;
    /**
     * 扫描框
     */
    private QrCodeFinderView mQrCodeFinderView;
    /**
     * 打开相机、开启扫描的SurfaceView
     */
    private SurfaceView mSurfaceView;

    /**
     * 是否获得了权限，默认false
     */
    private boolean mPermissionOk;

    /**
     * The arguments Bundle stays empty; the scan mode travels only in the isCountStock field.
     */
    public static QrCodeFragment newInstance(boolean isStock) {
        Bundle args = new Bundle();
        QrCodeFragment fragment = new QrCodeFragment();
        fragment.setArguments(args);
        fragment.isCountStock = isStock;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be MainActivity, or the casts here and elsewhere throw ClassCastException.
        // initView runs before initData, and both run before onResume needs CameraManager.get().
        View view = inflater.inflate(R.layout.activity_qr_code, container, false);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
        initView(view);
        initData();
        return view;
    }

    /**
     * 检查是否设置权限
     */
    private void checkPermission() {
        // With no camera the fragment pops itself off the back stack; without permission it hides
        // the finder frame. onResume reads mPermissionOk right after this returns.
        boolean hasCameraHardWare = checkCameraHardWare(getActivity());
        if (hasCameraHardWare) {
            boolean hasCameraPermission = hasCameraPermission();
            if (!hasCameraPermission) {
                mQrCodeFinderView.setVisibility(View.GONE);
                mPermissionOk = false;
            } else {
                mPermissionOk = true;
            }
        } else {
            mPermissionOk = false;
            ((MainActivity) getActivity()).onBackPressed();
        }
    }

    private ImageView imBack;
    public View viewProductScan;
    public TextView tvQty;
    public TextView tvCode;
    public TextView tvName;
    public TextView tvExpireDate;
    public TextView tvQrCode;
    public TextView tvQtyProduct;
    private ProgressDialog progressDialog;

    private void initView(View view) {
        ButterKnife.bind(this, view);
        int sizeProduct = GlobaDataHolder.getGlobaDataHolder().getProductLotList().size();
        // Shows the current size of the shared lot list, for example 3, formatted into the
        // number_product string.
        tvQtyProduct.setText(String.format(getResources().getString(R.string.number_product), String.valueOf(sizeProduct)));
        user = SettingsMy.getActiveUser(getActivity());
        // Shown while a code lookup runs and cancelled in both the success and error callbacks.
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
        tvQrCode = view.findViewById(R.id.tv_qr_code);
        imBack = view.findViewById(R.id.im_back);
        mIvFlashLight = view.findViewById(R.id.qr_code_iv_flash_light);
        mQrCodeFinderView = view.findViewById(R.id.qr_code_view_finder);
        mSurfaceView = view.findViewById(R.id.qr_code_preview_view);
        // A freshly inflated view has no surface yet, so onResume will wait for surfaceCreated.
        mHasSurface = false;
        viewProductScan.setOnClickListener(this);
        imBack.setOnClickListener(this);
        mIvFlashLight.setOnClickListener(this);
    }

    private void initData() {
        CameraManager.init(getActivity());
        mInactivityTimer = new InactivityTimer(getActivity());
    }

    /**
     * 判断是否具有相机权限
     *
     * @return true表示已有相机权限，false表示没有相机权限
     */
    private boolean hasCameraPermission() {
        // Asks PackageManager whether this app's own package holds the CAMERA permission.
        PackageManager packageManager = getActivity().getPackageManager();
        //尝试获取相机权限
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName()));
        return hasPermission;
    }

    @Override
    public void onResume() {
        super.onResume();
        //检查权限
        checkPermission();
        // Returning here skips the camera setup, so no decode handler exists and restartPreview
        // does nothing.
        if (!mPermissionOk) {
            mDecodeManager.showPermissionDeniedDialog(getActivity());
            return;
        }
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();

        // Makes the icon and mNeedFlashLightOpen agree with the light being off. It needs
        // CameraManager to be initialised, which initData has done.
        turnFlashLightOff();

        if (mHasSurface) {
            // Activity重新走onResume()并不会走surfaceCreated()。
            // 如果surfaceCreated过了，说明已经初始化打开相机了，此处需要再次初始化相机
            initCamera(surfaceHolder);
        } else {
            // 加入Callback，将在surfaceCreated()里做初始化打开相机的操作
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Recomputed on every resume: silent or vibrate ringer mode turns the beep off until the
        // next resume.
        mPlayBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            // 非正常铃声模式时不播放声音
            mPlayBeep = false;
        }
        // Builds the player only once, and only while the beep is allowed.
        initBeepSound();
        mVibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("odayne", "onPause");

        // 关闭扫描线程
        if (mCaptureActivityHandler != null) {
            // The handler is dropped after it stops, so the next initCamera builds a new one and a
            // delayed repeatScan that fires while paused finds no handler.
            mCaptureActivityHandler.quitSynchronously();
            mCaptureActivityHandler = null;
        }

        // 关闭相机
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        // The timer is null if the view was never created, because initData makes it.
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result) {
        // A null result shows the could-not-read dialog, whose refresh restarts the preview.
        // Otherwise the text goes to handleResult.
        mInactivityTimer.onActivity();

        if (null == result) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(getActivity(), new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        } else {
            handleResult(result.getText());
        }
    }

    /**
     * 初始化相机
     *
     * @param surfaceHolder SurfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Both failure branches return before the views are shown and the handler is created. An
        // IOException shows a toast and leaves the screen; a RuntimeException shows the permission
        // dialog.
        try {
            // 打开相机
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            Toast.makeText(getActivity(), getString(R.string.qr_code_camera_not_found), Toast.LENGTH_SHORT).show();
            ((MainActivity) getActivity()).onBackPressed();
            return;
        } catch (RuntimeException e) {
            // 没有拍照权限时可能抛出RuntimeException
            e.printStackTrace();
            mDecodeManager.showPermissionDeniedDialog(getActivity());
            return;
        }

        // 显示相机扫码相关的视图
        mQrCodeFinderView.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);

        // 初始化CaptureActivityHandler
        if (mCaptureActivityHandler == null) {
            // Created only when absent. onPause clears it, so each resume after a pause gets a new
            // handler.
            mCaptureActivityHandler = new CaptureActivityHandler(this);
        }
    }

    /**
     * 重新预览并解码
     */
    private void restartPreview() {

        // Does nothing when no handler exists, that is while paused or after the camera failed to
        // open.
        if (mCaptureActivityHandler != null) {
            mCaptureActivityHandler.restartPreviewAndDecode();
        }
    }

    /**
     * 检查是否存在相机硬件
     *
     * @return true表示具有相机硬件，false表示没有相机硬件
     */
    private boolean checkCameraHardWare(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera once per surface lifetime; a later resume with the surface
        // still alive opens it from onResume instead.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume register the callback again rather than open the camera
        // directly.
        mHasSurface = false;

    }

    /**
     * Returns null while paused or before the camera has opened.
     */
    public Handler getCaptureActivityHandler() {
        return mCaptureActivityHandler;
    }

    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // If preparing fails, the player is left null, and playBeepSoundAndVibrate then plays no
        // sound. The asset descriptor is closed once the data source has been set.
        if (mPlayBeep && mMediaPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mMediaPlayer = new MediaPlayer();
            //设置声音流类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(mBeepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {

                mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays both channels at 0.1 of full volume.
                mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 提示音音量
     */
    private static final float BEEP_VOLUME = 0.1F;

    /**
     * Rewinds after each play so the next start() plays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener mBeepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * MSG_DECODE_FAIL is derived from this as 2.
     */
    public static final int MSG_DECODE_SUCCEED = 1;
    /**
     * 解码失败
     */
    public static final int MSG_DECODE_FAIL = MSG_DECODE_SUCCEED + 1;
    private final String GOT_RESULT = "got_qr_scan_relult";
    private final String ERROR_DECODING_IMAGE = "error_decoding_image";
    private final String LOGTAG = "QRScannerQRCodeActivity";

    @Override
    public void onClick(View v) {
        // The flash view toggles the light according to mNeedFlashLightOpen; the back and
        // product-list views hand control to MainActivity.
        if (v.getId() == R.id.qr_code_iv_flash_light) {
            if (mNeedFlashLightOpen) {
                turnFlashlightOn();
            } else {
                turnFlashLightOff();
            }
        } else if (v.getId() == R.id.im_back) {
            ((MainActivity) getActivity()).onBackPressed();
        } else if (v.getId() == R.id.view_product_scan) {
            ((MainActivity) getActivity()).onViewProductScanSelected();
        }
    }

    /**
     * 打开手电筒
     */
    private void turnFlashlightOn() {
        // The icon changes to flash-off, which shows what the next tap will do.
        mNeedFlashLightOpen = false;
        mIvFlashLight.setBackgroundResource(R.drawable.ic_flash_off);
        CameraManager.get().setFlashLight(true);

    }

    /**
     * 关闭手电筒
     */
    private void turnFlashLightOff() {
        mNeedFlashLightOpen = true;
        mIvFlashLight.setBackgroundResource(R.drawable.ic_flash_on);
        CameraManager.get().setFlashLight(false);
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String result) {
        // Empty text is treated like a null result: show the dialog, and let its refresh restart
        // the preview.
        if (TextUtils.isEmpty(result)) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(getActivity(), new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    restartPreview();
                }
            });
        } else {
            checkQR(result);
        }
    }


    /**
     * 扫描成功之后的振动与声音提示
     */
    private void playBeepSoundAndVibrate() {
        // Sound needs both permission from the ringer mode and a prepared player; vibration lasts
        // VIBRATE_DURATION, which is 200 ms.
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    private void checkQR(String qrResult) {
        // Only the text after the first '=' is used as the code; "a=XYZ" gives "XYZ". A value with
        // no '=' or an empty part after it is ignored, and scanning goes on.
        String[] data = qrResult.split("=");
        // The text is split on every '=', so "a=B=C" yields "B".
        if (data.length > 1 && !data[1].equalsIgnoreCase("")) {
            //kiem tra ma qr con quet hay ko
            boolean success = false;
            // Compares without regard to case against every lot already in the shared list.
            // Outside stock-count mode a match does not block the lookup, and the lot is added
            // again.
            for (StockProduct.Lot lot : GlobaDataHolder.getGlobaDataHolder().getProductLotList()) {
                if (lot.getQrCode().equalsIgnoreCase(data[1])) {
                    success = true;
                    break;
                }
            }
            // A repeat in stock-count mode only shows a warning; closing it resumes scanning at
            // once through repeatScan(0).
            if (success && isCountStock) {
                WarnDialog.newInstance("Thông báo", "Mã QRCode này đã được scan rồi", new PopupInterface() {
                    @Override
                    public void warnDialog() {
                        repeatScan(0);
                    }

                    @Override
                    public void yesOption() {

                    }

                    @Override
                    public void noOption() {
                    }

                    @Override
                    public void successDialog() {

                    }
                }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
            } else {
                // The dialog stays up until one of the two callbacks cancels it.
                if (progressDialog != null) {
                    progressDialog.show();
                }

                // The code is put into the request path unchanged, followed by a fixed last
                // segment.
                String url = String.format("https://products.example/DesktopModules/WebServicesProduct/api/Product/GetProductByCode/%s/21.0228424,105.9365616", data[1]);

                ExternalJsonRequest jsonObjectRequest = new ExternalJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        try {
                            // If a field is missing, the JSONException is only printed and the
                            // repeatScan at the end of setData is not reached.
                            setData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }

                        // A failed request or an unknown code shows a warning; closing it resumes
                        // scanning after 1000 ms.
                        WarnDialog.newInstance("Thông báo", "Mã QRCode này không tồn tại, Vui lòng thử mã khác", new PopupInterface() {
                            @Override
                            public void warnDialog() {
                                repeatScan(1000);
                            }

                            @Override
                            public void yesOption() {

                            }

                            @Override
                            public void noOption() {

                            }

                            @Override
                            public void successDialog() {

                            }
                        }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                    }
                }, getFragmentManager(), null);

                jsonObjectRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                // Caching is off, so every scan asks the server again.
                jsonObjectRequest.setShouldCache(false);

                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest, "main_activity_requests");
            }
        } else {
            repeatScan(0);
        }
    }

    /**
     * Accepts two shapes: a body with ProductInfo and ChildCode, or a bare product object, which
     * is then treated as having no child codes.
     */
    private void setData(JSONObject response) throws JSONException {
        JSONArray jsonArray;
        JSONObject productInfo;
        if (response.isNull("ProductInfo")) {
            jsonArray = new JSONArray();
            productInfo = response;
        } else {
            productInfo = response.getJSONObject("ProductInfo");
            jsonArray = response.getJSONArray("ChildCode");
        }

        // The lot is stored, and the beep sounds, before any view is filled.
        addData(productInfo, jsonArray);
        tvQrCode.setText(productInfo.getString("Name"));
        tvCode.setText(productInfo.getString("DistributionCode"));
        tvName.setText(productInfo.getString("NameDistribution"));
        tvQty.setText(productInfo.getString("TotalPackage") + " " + productInfo.getString("PackingName"));
        // Keeps the first 10 characters, so "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd".
        tvExpireDate.setText(productInfo.getString("ExpiryDate").substring(0, 10));


        // The details stay on screen for 3000 ms before being cleared, while the lot count below
        // is updated at once.
        repeatScan(3000);
        int sizeProduct = GlobaDataHolder.getGlobaDataHolder().getProductLotList().size();
        tvQtyProduct.setText(String.format(getResources().getString(R.string.number_product), sizeProduct + ""));
    }

    /**
     * Qty is TotalPackage times the number of child codes, with a minimum of one. TotalPackage 5
     * with 4 ChildCode entries gives "20"; with none it gives "5". QtyIndex keeps the plain
     * TotalPackage, and the new lot becomes visible to the duplicate check and the count.
     */
    private void addData(JSONObject response, JSONArray jsonArray) throws JSONException {
        playBeepSoundAndVibrate();//chay am thanh
        //truyen du lieu vao danh sach lot(thuc chat quet thanh cong)
        StockProduct.Lot lot = new StockProduct.Lot();
        lot.setExpireDate(response.getString("ExpiryDate").substring(0, 10));
        lot.setProductCode(response.getString("DistributionCode"));
        lot.setLotID("");
        lot.setQrCode(response.getString("Code"));
        int packing = jsonArray.length() == 0 ? 1 : jsonArray.length();
        lot.setQty(String.valueOf(response.getInt("TotalPackage") * packing));
        lot.setQtyIndex(String.valueOf(response.getString("TotalPackage")));
        lot.setUnit(response.getString("PackingName"));
        lot.setProductName(response.getString("NameDistribution"));
        lot.setLstChild(jsonArray);
        GlobaDataHolder.getGlobaDataHolder().getProductLotList().add(lot);
    }

    private void repeatScan(int milis) {
        // Nothing happens on a tick; after the delay, onFinish clears the details and restarts
        // decoding. A delay of 0 finishes right away.
        CountDownTimer countDownTimer = new CountDownTimer(milis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                setDataNull();
                restartPreview();
            }
        }.start();
    }

    /**
     * Clears the five detail views but leaves the lot count as it is.
     */
    private void setDataNull() {
        tvQrCode.setText("");
        tvCode.setText("");
        tvName.setText("");
        tvQty.setText("");
        tvExpireDate.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_PICTURE does anything: it leaves the screen. Every other
        // result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PICTURE) {
            ((MainActivity) getActivity()).onBackPressed();

        }
    }


}
