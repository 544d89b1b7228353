/*
 * Walks a consumer sale through MainActivity: the consumer form reached from the visit's step
 * screen, the product screen with its cart, the confirmation with promotion codes and gifts, and
 * the upload to ApiServer. Helpers idle the main looper after each tap and give RecyclerViews a
 * fixed layout so their rows exist. Local tables are seeded through SyncTest and server tables
 * through AppHost. Each test logs in first, then checks what screens show, what the local upload
 * tables hold and which rows the server stored.
 */
package com.evroro.aiwadopgms;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.SaveData;
import com.evroro.aiwadopgms.ux.dialog.AddNewCustomerDialogFragment;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.fragment.ChooseAddressFragment;
import com.evroro.aiwadopgms.ux.fragment.ChooseGiftFragment;
import com.evroro.aiwadopgms.ux.fragment.Order1Fragment;
import com.evroro.aiwadopgms.ux.fragment.Order2Fragment;
import com.evroro.aiwadopgms.ux.fragment.StepsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsumerOrderTest extends AppHost {

    /**
     * Idles first so pending fragment transactions are committed, then returns the fragment now
     * filling the main content frame.
     */
    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * passTime comes first so the single-click guard accepts the tap; idling afterwards commits
     * any screen change the tap causes.
     */
    private static void click(Fragment fragment, int id) {
        passTime();
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Fragment fragment, int wrapperId, String text) {
        ((TextInputLayout) fragment.getView().findViewById(wrapperId)).getEditText().setText(text);
    }

    /**
     * String.valueOf turns a missing error into "null", so comparisons never throw.
     */
    private static String error(Fragment fragment, int wrapperId) {
        return String.valueOf(((TextInputLayout) fragment.getView().findViewById(wrapperId)).getError());
    }

    /**
     * Under Robolectric a RecyclerView has no size until measured; a 1000×4000 layout makes it
     * bind enough rows for these tests.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static View row(Fragment fragment, int listId, int position) {
        // Positions outside the laid-out rows give a null holder and so a NullPointerException.
        return list(fragment, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the warning and taps its button; gives its message. */
    private static String warning(MainActivity activity) {
        // The instanceof check also rejects null, so the loop waits until the warning is actually
        // added.
        waitFor(() -> dialog(activity, WarnDialog.class) instanceof WarnDialog);
        DialogFragment warn = dialog(activity, WarnDialog.class);
        String message = text(warn, R.id.txt_message);
        warn.getDialog().findViewById(R.id.btn_ok).performClick();
        // Idling lets the screen react to the dismissed warning before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The consumer form, from the hub of the visit at KH001. */
    private Fragment consumerForm(MainActivity activity) {
        // The visit is stored as the current SaveData, carrying the customer's code and company
        // code, before the step screen opens.
        Customer customer = OutletVisitTest.kh001();
        SaveData visit = new SaveData();
        visit.setCuscode(customer.getCode());
        visit.setCpnyCode(customer.getCpnyCode());
        SettingsMy.setSaveData(visit);
        // One product group and one province, district and ward are inserted locally, so each
        // address picker offers a single choice at index 0.
        SyncTest.insertLocal("ProductGroup", "Code", "NH01", "Descr", "Sữa bột", "ParentCode", "", "OrderNbr", "1");
        SyncTest.insertLocal("Province", "Code", "01", "Descr", "Hà Nội");
        SyncTest.insertLocal("District", "Code", "001", "Descr", "Ba Đình", "ProvinceCode", "01");
        SyncTest.insertLocal("Ward", "Code", "00001", "Descr", "Phúc Xá", "ProvinceCode", "01", "DistrictCode", "001");
        activity.on8StepsSelected(customer);
        // The customer-info tile on the step screen is replaced by the consumer form.
        click(screen(activity), R.id.view_cust_info);
        Fragment form = screen(activity);
        assertTrue(form instanceof AddNewCustomerDialogFragment);
        return form;
    }

    /** The known consumer's phone checked, the form filled by the server, then saved: the order screen. */
    private Fragment orderScreen(MainActivity activity) {
        Fragment form = consumerForm(activity);
        // The server already knows this phone, so checking it fills the name and address from the
        // server's Consumer row.
        type(form, R.id.phone_input, "0987654321");
        click(form, R.id.btn_check);
        // Waiting for the province text means the server has answered and the form is filled.
        waitFor(() -> text(form, R.id.province_text_view).equals("Hà Nội"));
        assertEquals("Trần Thị Hoa", ((TextInputLayout) form.getView().findViewById(R.id.name_cust_input)).getEditText().getText().toString());
        assertEquals("Ba Đình", text(form, R.id.district_text_view));
        // Saving opens the product screen, which loads its products and consumer line
        // asynchronously. Two products are expected from the server's data.
        click(form, R.id.btn_add);
        waitFor(() -> screen(activity) instanceof Order2Fragment);
        Fragment order = screen(activity);
        waitFor(() -> list(order, R.id.recycleview_product).getAdapter().getItemCount() == 2 && !text(order, R.id.txt_consumer).isEmpty());
        return order;
    }

    private static void pick(Fragment order, int position, String qty) {
        // The row must be laid out first. The quantity is typed, then the row's add button is
        // tapped once the click guard allows it.
        View product = row(order, R.id.recycleview_product, position);
        ((EditText) product.findViewById(R.id.edt_qty)).setText(qty);
        passTime();
        product.findViewById(R.id.btn_add).performClick();
    }

    /** SP001 picked, 48 boxes (2 cartons, 20 points), then the order's confirmation. */
    private static Fragment confirmation(MainActivity activity, Fragment order) {
        pick(order, 0, "48");
        // Next leaves the product screen for the order's confirmation.
        click(order, R.id.btn_next);
        Fragment confirm = screen(activity);
        assertTrue(confirm instanceof Order1Fragment);
        return confirm;
    }

    /**
     * Values are compared as strings, so a numeric column matches its text form. Gives the first
     * matching row, or null.
     */
    private Map<String, Object> serverRow(String table, String key, String value) {
        for (Map<String, Object> row : server.table(table)) {
            if (value.equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void unknownPhoneIsSavedWithItsAddressInThreeStepsThenTheOrderScreenOpens() {
        MainActivity activity = loginToMain();
        Fragment form = consumerForm(activity);

        // A phone the server does not know: the check ends in a warning and the form is left for
        // manual entry.
        type(form, R.id.phone_input, "0911222333");
        click(form, R.id.btn_check);
        assertTrue(warning(activity).startsWith("Số điện thoại này chưa tồn tại"));
        type(form, R.id.name_cust_input, "Lê Văn Nam");
        type(form, R.id.address_input, "12 Hàng Gai");
        // Each picker opens a ChooseAddressFragment dialog. Taking row 0 each time picks the one
        // seeded province, then district, then ward.
        for (int id : new int[]{R.id.province_text_view, R.id.district_text_view, R.id.town_text_view}) {
            click(form, id);
            ((ListView) dialog(activity, ChooseAddressFragment.class).getDialog().findViewById(R.id.list_address)).performItemClick(null, 0, 0);
        }
        assertEquals("Phúc Xá", text(form, R.id.town_text_view));
        click(form, R.id.btn_add);
        // Saving the new consumer shows a warning with the message; tapping it moves on to the
        // product screen.
        assertEquals("Lưu thông tin thành công", warning(activity));

        Fragment order = screen(activity);
        assertTrue(order instanceof Order2Fragment);
        waitFor(() -> text(order, R.id.txt_consumer).equals("Lê Văn Nam - 0911222333"));
        Map<String, Object> consumer = serverRow("Consumer", "Phone", "0911222333");
        // The server's Consumer row must hold the codes of the three picked places and the typed
        // street.
        assertEquals("01/001/00001/12 Hàng Gai", consumer.get("ProvinceCode") + "/" + consumer.get("DistrictCode") + "/"
                + consumer.get("WardCode") + "/" + consumer.get("Addr1"));
    }

    @Test
    public void consumerFormRefusesBadPhonesAMissingNameAndTheEndOfTheWorkingHours() {
        MainActivity activity = loginToMain();
        Fragment form = consumerForm(activity);

        // An empty phone gives the required error on the phone input.
        click(form, R.id.btn_check);
        assertEquals("Vui lòng nhập số điện thoại", error(form, R.id.phone_input));
        // A letter inside the number fails the phone-format check.
        type(form, R.id.phone_input, "09876x4321");
        click(form, R.id.btn_check);
        assertEquals(activity.getString(R.string.Incorrect_phone_number), error(form, R.id.phone_input));
        type(form, R.id.phone_input, "0987654321");
        click(form, R.id.btn_check);
        waitFor(() -> text(form, R.id.province_text_view).equals("Hà Nội"));
        // Clearing the name after the server filled it makes saving fail on the required field.
        // The error appears only after the save's work, hence the wait.
        type(form, R.id.name_cust_input, "");
        click(form, R.id.btn_add);
        waitFor(() -> error(form, R.id.name_cust_input).equals(activity.getString(R.string.Required_field)));

        // An hour twelve away from now is set as both start and end of the working hours. For
        // example, at 09:xx both become "21:00", so the current time falls outside them. Saving is
        // then refused with a warning and the form stays.
        String otherHour = String.format("%02d:00", (LocalTime.now().getHour() + 12) % 24);
        server.config().put("WorkFrom", otherHour);
        server.config().put("WorkTo", otherHour);
        type(form, R.id.name_cust_input, "Trần Thị Hoa");
        click(form, R.id.btn_add);
        assertEquals("Hết phiên làm việc", warning(activity));
        assertTrue(screen(activity) instanceof AddNewCustomerDialogFragment);
    }

    @Test
    public void pickedProductsMakeADraftWhoseLinesOrder1ShowsWithTheConsumer() {
        MainActivity activity = loginToMain();
        Fragment order = orderScreen(activity);

        // The totals give the prices: 2 × 185,000 + 1 × 389,000 = 759,000.
        pick(order, 0, "2");
        pick(order, 1, "1");
        assertEquals("759,000 đ", text(order, R.id.txt_total));
        passTime();
        // Deleting the second cart line leaves 2 × 185,000 = 370,000.
        row(order, R.id.recycleview_cart, 1).findViewById(R.id.txt_delete).performClick();
        assertEquals(1, list(order, R.id.recycleview_cart).getAdapter().getItemCount());
        assertEquals("370,000 đ", text(order, R.id.txt_total));
        // The cart is kept as a local draft order whose ContractCode is the consumer's phone, and
        // the deletion updates its amount.
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM PDA_Upload_Order WHERE Amount = '370000.0' AND ContractCode = '0987654321'"));
        click(order, R.id.btn_next);

        Fragment confirm = screen(activity);
        assertTrue(confirm instanceof Order1Fragment);
        // The confirmation shows the consumer from the form and the single remaining line.
        assertEquals("Trần Thị Hoa", text(confirm, R.id.tvName));
        assertEquals("Hà Nội", text(confirm, R.id.tvProvince));
        assertEquals("370,000", text(confirm, R.id.tvTotal));
        assertEquals("SP001 - Sữa bột Alpha Gold 400g", ((TextView) row(confirm, R.id.rcvProduct, 0).findViewById(R.id.txt_name)).getText());
    }

    @Test
    public void aGrantedPromotionCodeAddsItsLineAndARefusedOneShowsTheServersMessage() {
        MainActivity activity = loginToMain();
        Fragment confirm = confirmation(activity, orderScreen(activity));

        // The promotion button opens a WarnDialog with a code field. That dialog stays open after
        // a refused code, so the field is reused below.
        click(confirm, R.id.btnCheckPromotion);
        waitFor(() -> dialog(activity, WarnDialog.class) != null);
        DialogFragment code = dialog(activity, WarnDialog.class);
        EditText codeText = (EditText) code.getDialog().findViewById(R.id.edt_code);
        codeText.setText("KM9999");
        code.getDialog().findViewById(R.id.btn_ok).performClick();
        // A code the server refuses brings a second warning with the server's message.
        assertTrue(warning(activity).startsWith("Mã khuyến mãi không đúng"));
        codeText.setText("KM0001");
        // Time passes again so the guard lets the second OK tap through.
        passTime();
        code.getDialog().findViewById(R.id.btn_ok).performClick();

        // A granted code renames the button, shows the promotion block and lists the code's line
        // first.
        waitFor(() -> text(confirm, R.id.btnCheckPromotion).equals("Đổi mã khuyến mãi"));
        assertEquals(View.VISIBLE, confirm.getView().findViewById(R.id.viewPromotion).getVisibility());
        assertEquals("KM0001 - Tặng bình nước Alpha khi mua sữa bột",
                ((TextView) row(confirm, R.id.rcvPromotion, 0).findViewById(R.id.txt_name)).getText());
    }

    /** The gift screen, opened from the order's confirmation, with 2 of the first gift typed in. */
    private Fragment giftsWithTwoOfTheFirst(MainActivity activity) {
        // The gift button on the confirmation opens the gift screen, which lists two gifts from
        // the server.
        click(confirmation(activity, orderScreen(activity)), R.id.btnGift);
        Fragment gifts = screen(activity);
        waitFor(() -> list(gifts, R.id.rcv_gift).getAdapter().getItemCount() == 2);
        ((EditText) row(gifts, R.id.rcv_gift, 0).findViewById(R.id.edt_quantity)).setText("2");
        return gifts;
    }

    @Test
    public void giftsWithinThePointsAreAddedAndOverThePointsRefused() {
        MainActivity activity = loginToMain();
        Fragment gifts = giftsWithTwoOfTheFirst(activity);
        assertTrue(gifts instanceof ChooseGiftFragment);
        // The total reads used / available points. Two of the first gift cost 10.0, so 5 each, out
        // of the 20 the 48 boxes earn.
        assertEquals("10.0 / 20.00", text(gifts, R.id.tv_total));
        ((EditText) row(gifts, R.id.rcv_gift, 1).findViewById(R.id.edt_quantity)).setText("1");
        // One of the second gift would push the points past 20, so the entry is refused with a
        // warning.
        assertEquals("Không đủ điểm để đổi", warning(activity));
        // Confirming goes back to the confirmation with only the first gift kept.
        click(gifts, R.id.btn_confirm);

        assertTrue(screen(activity) instanceof Order1Fragment);
        // The kept gift is stored as a promotion line in the local order detail.
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM PDA_Upload_OrderDetail WHERE isPromotion = 'T' AND ProductCode = 'QT01' AND Qty = 2"));
    }

    @Test
    public void aGiftRowReusedForAnotherGiftShowsThatGiftsOwnQuantity() {
        MainActivity activity = loginToMain();
        Fragment gifts = giftsWithTwoOfTheFirst(activity);

        // a list one row tall, scrolled to the second gift: the first gift's row is bound to it
        RecyclerView rows = (RecyclerView) gifts.getView().findViewById(R.id.rcv_gift);
        // One row's height lets the list show exactly one row at a time.
        int oneRow = rows.getChildAt(0).getHeight();
        // With no view cache and an emptied pool, the list has to rebind the existing row view to
        // position 1 instead of creating a new one.
        rows.setItemViewCacheSize(0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(oneRow, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, oneRow);
        rows.getRecycledViewPool().clear();
        rows.scrollToPosition(1);
        // The data change plus a new measure and layout makes that rebinding happen now.
        rows.getAdapter().notifyDataSetChanged();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(oneRow, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, oneRow);

        // The second gift was never typed in, so its reused field must be empty and the points
        // must still read 10.0.
        assertEquals("", ((EditText) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edt_quantity)).getText().toString());
        assertEquals("10.0 / 20.00", text(gifts, R.id.tv_total));
    }

    @Test
    public void anAmountWithAZeroAfterThePointIsSentWithAllItsDigits() {
        // SP001's server price becomes 185000.05 before login, so the app downloads that price.
        for (Map<String, Object> price : server.table("SalesPriceDetail")) {
            if ("SP001".equals(price.get("ProductCode"))) {
                price.put("Price", 185000.05);
            }
        }
        MainActivity activity = loginToMain();
        Fragment order = orderScreen(activity);
        pick(order, 0, "1");
        click(order, R.id.btn_next);
        // The order code is read once the confirmation is open, before confirming.
        String orderCode = SettingsMy.getSaveData().getOrderCode();
        click(screen(activity), R.id.btnConfirm);

        assertEquals("Đặt hàng thành công", warning(activity));
        // The server's Amount must read 185000.05, with the zero after the point kept.
        assertEquals("185000.05", String.valueOf(serverRow("Order", "Code", orderCode).get("Amount")));
    }

    @Test
    public void confirmIsRefusedThenTappedAgainAndTheServerGetsTheOrderItsLinesAndGifts() {
        MainActivity activity = loginToMain();
        click(giftsWithTwoOfTheFirst(activity), R.id.btn_confirm);
        Fragment back = screen(activity);
        // The draft's order code, read once the gifts are confirmed.
        String orderCode = SettingsMy.getSaveData().getOrderCode();
        // A server row with that code already exists, so the first confirm is refused with a toast
        // naming the order.
        record("Order", "Code", orderCode);

        click(back, R.id.btnConfirm);
        waitFor(() -> ("Đơn hàng " + orderCode + " đã được gửi").equals(ShadowToast.getTextOfLatestToast()));
        // Removing that row lets a second tap on the same button go through.
        server.table("Order").remove(serverRow("Order", "Code", orderCode));
        click(back, R.id.btnConfirm);

        assertEquals("Đặt hàng thành công", warning(activity));
        // After the success warning the app returns to the step screen.
        assertTrue(screen(activity) instanceof StepsFragment);
        // The amount 8880000 is 48 × 185,000, and ContractCode is the consumer's phone.
        assertEquals("KH001/Tạp hóa Minh Anh/0987654321/8880000", serverRow("Order", "Code", orderCode).get("CustCode") + "/"
                + serverRow("Order", "Code", orderCode).get("CustName") + "/" + serverRow("Order", "Code", orderCode).get("ContractCode")
                + "/" + serverRow("Order", "Code", orderCode).get("Amount"));
        assertEquals("SP001/48", serverRow("OrderDetail", "OrderCode", orderCode).get("ProductCode") + "/"
                + serverRow("OrderDetail", "OrderCode", orderCode).get("Qty"));
        // The gift row holds 2 of QT01 worth 10 points. Math.round lets a decimal TotalPoint such
        // as 10.0 compare as 10.
        assertEquals("QT01/2/10", serverRow("OrderGift", "OrderCode", orderCode).get("GiftCode") + "/"
                + serverRow("OrderGift", "OrderCode", orderCode).get("Qty") + "/"
                + Math.round(((Number) serverRow("OrderGift", "OrderCode", orderCode).get("TotalPoint")).doubleValue()));
        // After the upload the local order detail table holds no lines.
        assertEquals(0, SyncTest.count("SELECT COUNT(*) FROM PDA_Upload_OrderDetail"));
    }

    @Test
    public void aGiftTheServerHoldsIsKeptOnceBesideTheChosenOneWhenTheGiftsOpenAgain() {
        // QT02, at 5 points here, comes from the server with 1 already held for the consumer
        server.table("ProductGift").get(1).put("Qty", 1);
        server.table("ProductGift").get(1).put("Promotion", 5);
        MainActivity activity = loginToMain();
        // Two QT01 are chosen and confirmed, then the gift screen is opened again.
        click(giftsWithTwoOfTheFirst(activity), R.id.btn_confirm);

        click(screen(activity), R.id.btnGift);
        Fragment again = screen(activity);
        waitFor(() -> list(again, R.id.rcv_gift).getAdapter().getItemCount() == 2);
        // The 10 points for two QT01 plus 5 for the held QT02 make 15 of 20.
        assertEquals("15.0 / 20.00", text(again, R.id.tv_total));
        click(again, R.id.btn_confirm);
        // QT02 appears once with quantity 1, beside the QT01 line, making two promotion lines in
        // all.
        assertEquals(1, SyncTest.count("SELECT COUNT(*) FROM PDA_Upload_OrderDetail WHERE isPromotion = 'T' AND ProductCode = 'QT02' AND Qty = 1"));
        assertEquals(2, SyncTest.count("SELECT COUNT(*) FROM PDA_Upload_OrderDetail WHERE isPromotion = 'T'"));
    }
}
