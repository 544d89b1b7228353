/*
 * Displays the training screen inside MainActivity and adjusts the activity's shared toolbar,
 * bottom bar and back control for it. The mode string given to newInstance picks, in onCreateView,
 * between top-level tab chrome and a pushed page with a back button. Two views bound through
 * ButterKnife forward their taps to MainActivity.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;

public class TrainingFragment extends Fragment {
    private User user;
    private String type;

    public TrainingFragment() {
    }


    /**
     * The mode is stored in the type field for onCreateView to read; any value other than "home",
     * compared case-insensitively, gives the back-button layout.
     */
    public static TrainingFragment newInstance(String _type) {
        TrainingFragment fragment = new TrainingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.type = _type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Có action bar callbacks ( onCreateOptionMenu() )
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_cust, container, false);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setText("Đào tạo");
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.GONE);
        // Net result for "home": bottom bar visible, back control hidden and its click a no-op.
        // For any other mode the bottom bar is hidden, the back control is shown, and tapping it
        // calls onBackPressed.
        if (!type.equalsIgnoreCase("home")) {
            ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                }
            });

        }

        initView(view);

        return view;
    }

    private void initView(View view) {
        // Runs the generated TrainingFragment_ViewBinding, which fills viewDocument and viewChoice
        // and attaches their click handlers.
        ButterKnife.bind(this, view);
    }


    /**
     * Package-private so the binding class in this package can call it on a tap; MainActivity
     * handles the navigation.
     */
    void onViewDocumentSelected() {
        ((MainActivity) getActivity()).onGuideDocumentSelected();
    }

    void onViewChoiceSelected() {
        ((MainActivity) getActivity()).onChoiceSelected();
    }


    /**
     * Runs on every resume, including a return from the back stack, so tab index 3 is reselected
     * each time this screen shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).selectTab(3);
    }


    /**
     * Relies on setHasOptionsMenu(true) from onCreate; each of these six ids must exist in the
     * menu, since findItem returns null for an absent id.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }


    /**
     * Set by the view binding and cleared to null by its unbind.
     */
    public View viewDocument;
    public View viewChoice;
}
