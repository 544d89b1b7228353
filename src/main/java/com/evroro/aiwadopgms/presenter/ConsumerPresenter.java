/*
 * Passes consumer-related requests from a screen to ConsumerModel and declares the callback
 * interfaces that results come back through. Each constructor stores the activity and exactly one
 * view callback, and the other two view fields stay null. Each request method builds a new
 * ConsumerModel around one of these view fields and forwards the activity along with the caller's
 * arguments. The view a method uses therefore depends on which constructor built the presenter, so
 * a screen should call only the methods tied to the view it supplied.
 */
package com.evroro.aiwadopgms.presenter;

import android.support.v4.app.FragmentActivity;

import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.ProductGift;
import com.evroro.aiwadopgms.entities.SFToken;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.model.ConsumerModel;

import java.util.List;

public class ConsumerPresenter {
    /**
     * Every request method replaces this with a new instance, so it only ever holds the model from
     * the latest call.
     */
    private ConsumerModel consumerModel;
    /**
     * Set only by the ViewConsummer constructor, yet it is passed by checkConsumer, checkAccount,
     * checkLead, receivedSFLead, receivedConsumer and receivedPostSFCase.
     */
    private ViewConsummer viewConsummer;
    /**
     * Set only by the ViewConsummerOrder constructor and read only by receivedPostSfPurchase.
     */
    private ViewConsummerOrder viewConsummerOrderSuccess;
    /**
     * Set only by the ViewConsummerGift constructor and read only by receivedGetGift.
     */
    private ViewConsummerGift viewConsummerGift;
    /**
     * The activity handed to every model call.
     */
    private FragmentActivity fragment;

    public ConsumerPresenter(ViewConsummer viewConsummer, FragmentActivity fragment) {
        this.viewConsummer = viewConsummer;
        this.fragment = fragment;
    }

    public ConsumerPresenter(ViewConsummerGift viewConsummerGift, FragmentActivity fragment) {
        this.viewConsummerGift = viewConsummerGift;
        this.fragment = fragment;
    }

    public ConsumerPresenter(ViewConsummerOrder viewConsummerOrderSuccess, FragmentActivity fragment) {
        this.viewConsummerOrderSuccess = viewConsummerOrderSuccess;
        this.fragment = fragment;
    }

    /**
     * Like the five methods that follow it, this passes viewConsummer, which is non-null only when
     * the presenter was built with the ViewConsummer constructor.
     */
    public void checkConsumer(User user, String sdt) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.checkConsummer(user, fragment, sdt);
    }

    public void checkAccount(SFToken sfToken, String sdt, User user, Customer customer) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.checkAccount(sfToken, fragment, sdt, user, customer);
    }

    public void checkLead(SFToken sfToken, String sdt, User user, Customer customer) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.checkLead(sfToken, fragment, sdt, user, customer);
    }

    public void receivedSFLead(SFToken sfToken, Consumer consumer, Customer customer) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.postSFLead(sfToken, fragment, consumer, customer);
    }

    /**
     * isLead goes to the model as given, and the presenter never inspects it.
     */
    public void receivedConsumer(User user, Consumer consumer, Customer customer, boolean isLead) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.postConsumer(user, fragment, consumer, customer, isLead);
    }

    /**
     * The argument order changes here: customer comes before pickListValue and descr in the model
     * call.
     */
    public void receivedPostSFCase(SFToken sfToken, String pickListValue, String descr, Customer customer) {
        consumerModel = new ConsumerModel(viewConsummer);
        consumerModel.postSfCase(sfToken, fragment, customer, pickListValue, descr);
    }

    /**
     * Uses viewConsummerOrder, so the presenter must be built with the ViewConsummerOrder
     * constructor, and consumer.getType() must not be null or the comparison throws a
     * NullPointerException.
     */
    public void receivedPostSfPurchase(SFToken sfToken, Consumer consumer, Customer customer, String order_id, List<CartItemDetail> cartItemDetails) {
        consumerModel = new ConsumerModel(viewConsummerOrderSuccess);
        // The comparison ignores case, so "ACC" or "Acc" also takes this branch, and every other
        // type goes to the else branch.
        if (consumer.getType().equalsIgnoreCase("acc")) {
            consumerModel.checkCreateDate(sfToken, fragment, consumer, customer, order_id, cartItemDetails);
        } else {
            // For a non-account consumer, the create-date step is skipped and the unsynced-product
            // call runs directly, with an empty string as its sixth argument.
            consumerModel.GetListProductNotSync(sfToken, fragment, consumer, customer, order_id, "", cartItemDetails);
        }
    }

    /**
     * Passes viewConsummerGift, which is non-null only when the presenter was built with the
     * ViewConsummerGift constructor.
     */
    public void receivedGetGift(User user, String cusId) {
        consumerModel = new ConsumerModel(viewConsummerGift);
        consumerModel.getListGiftByCust(user, fragment, cusId);
    }

    /**
     * Callbacks for the check, post and case requests: each check has success, error and no-data
     * variants, and each post has a success and a failure variant carrying a message.
     */
    public interface ViewConsummer {
        void onCheckConsummerSuccess(Consumer consumer);

        void onCheckConsummerError(String msg);

        void onCheckConsummerNotData(String msg);

        void onCheckAccountSuccess(Consumer consumer);

        void onCheckAccountError(String msg);

        void onCheckAccountNotData(String msg);

        void onCheckLeadSuccess(Consumer consumer);

        void onCheckLeadError(String msg);

        void onCheckLeadNotData(String msg);

        void onPostSFLeadSuccess();

        void onPostSFLeadFail(String msg);

        void onPostConsumerSuccess();

        void onPostConsumerFail(String msg);

        void onPostSFCaseSuccess();

        void onPostSFCaseFail(String msg);
    }

    public interface ViewConsummerGift {
        void onListGift(List<ProductGift> giftList);

        void onListGiftError(String msg);
    }

    /**
     * Callbacks for purchase sync, where the detail pair carries a message on success as well as
     * on failure.
     */
    public interface ViewConsummerOrder {
        void onPostSFPurchaseSuccess();

        void onPostSFPurchaseFail(String msg);

        void onPostSFPurchaseDetailSuccess(String msg);

        void onPostSFPurchaseDetailFail(String msg);
    }

}
