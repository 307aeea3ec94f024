package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import affirmation.screens.SubscriptionFragment;
import app.affirmation2.PurchaseViewModel;
import app.billing.AppServiceContainer;
import app.billing.BillingConnector;
import app.billing.BillingManager;
import app.billing.BillingRepository;
import app.billing.PurchaseHistoryCallback;
import app.billing.PurchaseMapper;
import app.model.ConnectionStatus;
import com.teltenor.up.domain.model.BillingClientConnectionState.BillingUnavailable;
import com.teltenor.up.utils.billing.PurchaseState;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResult;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;
import com.teltenor.up.utils.billing.PremiumProduct;
import com.teltenor.up.utils.billing.PurchaseException;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observers.TestObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.PlanItem;
import purchase.Error;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The premium screen (plans, buy, restore) and the billing rules under it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PremiumTest {
    /**
     * One backend is shared by every test in this class.
     */
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    /**
     * Runs both before and after each test, so none starts or leaves with recorded purchases.
     */
    @Before
    @After
    public void nothingBought() {
        // Called with no product ids, this clears the recorded purchases.
        BillingClient.setPurchasedProductsForTest();
    }


    /**
     * The cast fails if the placeholder holds any other fragment.
     */
    private static SubscriptionFragment fragmentOf(PremiumActivityLegacy activity) {
        return (SubscriptionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceholder);
    }

    /**
     * Lays the list out at 1080×1920 first, so the rows exist as children. It reads only attached
     * rows, and callers also use it just for that layout.
     */
    private static List<String> planTitles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_plan_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void premiumScreenShowsPlansBuyingGrantsNothingRestoreFindsTheRecordedPurchase() throws Exception {
        PremiumActivityLegacy activity = Robolectric.buildActivity(PremiumActivityLegacy.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.recyclerView);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // the plans are offered
        DeviceHost.waitUntil("plans listed", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        // The lifetime plan comes first and the monthly one second; later taps on child 1 rely on
        // this order.
        assertEquals(List.of("Premium for life", "Premium, monthly"), planTitles(plans));
        assertFalse(BillingManager.getInstance().isPurchased());

        // buying through the store stand-in: the store can't sell it, so no premium
        activity.findViewById(R.id.button1).performClick();
        // A failed purchase is seen only through this toast text.
        DeviceHost.waitUntil("purchase answered", () -> "The store is not available now".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BillingManager.getInstance().isPurchased());
        assertEquals(View.VISIBLE, plans.getVisibility());

        // a purchase the store reports (recorded by the test) is restored by pulling down
        BillingClient.setPurchasedProductsForTest(PremiumProduct.PremiumForLife.getId());
        // Does the same as pulling the list down, which runs a restore against the store.
        fragmentOf(activity).swipeRefreshCallback();
        DeviceHost.waitUntil("premium restored", () -> BillingManager.getInstance().isPurchased()
                && "You have premium".equals(String.valueOf(toolbar.getSubtitle())));
        // Once premium is held, the plans are hidden and buying is disabled.
        assertEquals(View.GONE, plans.getVisibility());
        assertFalse(activity.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void storeAnswersMapToPurchaseErrorsAndNothingPassesVerification() {
        RuntimeEnvironment.getApplication();
        BillingRepository repository = AppServiceContainer.getInstance2().getBillingRepository();
        List<Object> failures = new ArrayList<>();
        // Both lists subscribe before any result is handled, so every emission is caught.
        repository.purchaseUpdates().subscribe(failures::add);
        List<Object> bought = new ArrayList<>();
        repository.getPurchasesSubject().getValue().subscribe(bought::add);

        // These are Play Billing response codes: 1 user canceled, 7 item already owned, -1 service
        // disconnected, 2 service unavailable, -3 service timeout and 6 error. The failures below
        // follow this order.
        int[] codes = {1, 7, -1, 2, -3, 6};
        for (int code : codes) {
            new BillingConnector(repository, 1).handleResult(BillingResult.newBuilder().setResponseCode(code).build(), null);
        }
        assertEquals(6, failures.size());
        assertEquals(PurchaseException.UserCanceled.INSTANCE, ((Error) failures.get(0)).getError());
        assertEquals(PurchaseException.ItemAlreadyAwned.INSTANCE, ((Error) failures.get(1)).getError());
        assertEquals(PurchaseException.ConnectionFailed.INSTANCE, ((Error) failures.get(2)).getError());
        assertEquals(PurchaseException.ServiceUnavailable.INSTANCE, ((Error) failures.get(3)).getError());
        assertEquals(PurchaseException.ServiceUnavailable.INSTANCE, ((Error) failures.get(4)).getError());
        assertTrue(((Error) failures.get(5)).getError() instanceof PurchaseException.InvalidResponseCode);
        // Failure codes never emit purchases.
        assertTrue(bought.isEmpty());

        // a success answer passes on only verified purchases; without the licence key none verifies
        new BillingConnector(repository, 1).handleResult(BillingResult.newBuilder().setResponseCode(0).build(), null);
        // A success answer emits once, with an empty list.
        assertEquals(Collections.singletonList(Collections.emptyList()), bought);
        assertFalse(repository.getPurchased());
    }

    @Test
    public void theStoreStandInSellsNothingAndReportsOnlyRecordedPurchases() throws Exception {
        RuntimeEnvironment.getApplication();
        BillingRepository repository = AppServiceContainer.getInstance2().getBillingRepository();
        repository.connect().blockingAwait();
        assertTrue(repository.getBillingClient().isReady());

        kotlin.Pair<BillingResult, List<com.android.billingclient.api.ProductDetails>> details =
                repository.queryProductDetails(List.of(PremiumProduct.values())).blockingGet();
        // Product details always come back as SERVICE_UNAVAILABLE with no details, so nothing can
        // be sold.
        assertEquals(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, details.getFirst().getResponseCode());
        assertTrue(details.getSecond().isEmpty());

        // False while no purchase is recorded, true once one is.
        assertFalse(repository.refreshPurchases());
        assertTrue(repository.queryAllPurchases().blockingGet().getPurchaseHistoryRecordList().isEmpty());

        BillingClient.setPurchasedProductsForTest(PremiumProduct.PremiumForLife.getId());
        assertTrue(repository.refreshPurchases());
        PurchaseHistoryResult history = repository.queryAllPurchases().blockingGet();
        assertEquals(1, history.getPurchaseHistoryRecordList().size());
        assertEquals(List.of("premium_for_life"), history.getPurchaseHistoryRecordList().get(0).getProducts());
    }

    @Test
    public void historyKeepsOnlyTheLifetimeProduct() throws Exception {
        // Recorded before the application starts, so the very first query already sees the monthly
        // product.
        BillingClient.setPurchasedProductsForTest(PremiumProduct.PremiumForMonth299.getId());
        RuntimeEnvironment.getApplication();
        BillingRepository repository = AppServiceContainer.getInstance2().getBillingRepository();
        repository.connect().blockingAwait();
        // The callback keeps only the lifetime product, so a history with only the monthly plan
        // comes out empty.
        List<?> monthlyOnly = (List<?>) Single.create(emitter -> repository.getBillingClient().queryPurchaseHistoryAsync(
                com.android.billingclient.api.QueryPurchaseHistoryParams.newBuilder().build(),
                (result, records) -> new PurchaseHistoryCallback(emitter).onPurchaseHistory(result, records))).blockingGet();
        assertTrue(monthlyOnly.isEmpty());

        // a disconnected store gives an empty history, not an error
        Object disconnected = Single.create(emitter -> new PurchaseHistoryCallback(emitter)
                .onPurchaseHistory(BillingResult.newBuilder().setResponseCode(-1).build(), null)).blockingGet();
        assertEquals(Collections.emptyList(), disconnected);
    }

    @Test
    public void choosingAPlanSelectsItAndBuyingWithoutAChoiceAsksForOne() throws Exception {
        PremiumActivityLegacy activity = Robolectric.buildActivity(PremiumActivityLegacy.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.recyclerView);
        DeviceHost.waitUntil("plans listed", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);

        // With no plan chosen, this opens a dialog instead of starting a purchase.
        activity.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Choose a plan first.", message.getText().toString());

        // Called only to lay the list out, so child 1 exists before it is tapped.
        planTitles(plans);
        plans.getChildAt(1).findViewById(R.id.item_plan_card).performClick();
        ShadowLooper.idleMainLooper();
        PurchaseViewModel viewModel = (PurchaseViewModel) fragmentOf(activity).getViewModel();
        DeviceHost.waitUntil("plan selected", () -> viewModel.getSelectedPlanOffer() != null
                && viewModel.getRestoreLiveData().getValue() instanceof List);
        assertEquals(PremiumProduct.PremiumForMonth299, viewModel.getSelectedPlanOffer().getAppSku());
        DeviceHost.waitUntil("selection shown", () -> {
            @SuppressWarnings("unchecked")
            List<PlanItem> items = (List<PlanItem>) viewModel.getRestoreLiveData().getValue();
            // Only the tapped plan is marked selected.
            return !items.get(0).isSelected() && items.get(1).isSelected();
        });
        // the chosen plan's card takes the premium colour
        int premiumColour = androidx.core.content.ContextCompat.getColor(activity, R.color.amour_20);
        // The list is laid out again on each poll, so the card shows its rebound colour.
        DeviceHost.waitUntil("chosen card coloured", () -> {
            planTitles(plans);
            return ((com.google.android.material.card.MaterialCardView) plans.getChildAt(1).findViewById(R.id.item_plan_card))
                    .getCardBackgroundColor().getDefaultColor() == premiumColour;
        });
    }

    @Test
    public void theConnectionWaitsWhileConnectingAndFailsWhenBillingIsUnavailable() {
        RuntimeEnvironment.getApplication();
        BillingRepository repository = AppServiceContainer.getInstance2().getBillingRepository();
        ((Completable) new PurchaseMapper(repository, 2).invoke(ConnectionStatus.connecting)).test().awaitDone(5, TimeUnit.SECONDS).assertComplete();
        ((Completable) new PurchaseMapper(repository, 2).invoke(new BillingUnavailable("no store")))
                .test().assertError(BillingUnavailable.class);
        // nothing verifies without the licence key, so nothing is acknowledged
        Object nothing = ((Maybe<?>) new PurchaseMapper(repository, 1).invoke(Collections.emptyList())).blockingGet();
        // An empty purchase list yields a state with no purchases.
        assertTrue(((PurchaseState) nothing).getPurchases().isEmpty());
    }

    @Test
    public void purchaseErrorsHaveTheirOwnMessages() {
        PremiumActivityLegacy activity = Robolectric.buildActivity(PremiumActivityLegacy.class).setup().get();
        PurchaseViewModel viewModel = (PurchaseViewModel) fragmentOf(activity).getViewModel();
        assertEquals(R.string.error_user_canceled_purchase, viewModel.getErrorMessageResId(PurchaseException.UserCanceled.INSTANCE));
        assertEquals(R.string.error_item_already_purchase, viewModel.getErrorMessageResId(PurchaseException.ItemAlreadyAwned.INSTANCE));
        assertEquals(R.string.error_connection_billing_manager, viewModel.getErrorMessageResId(PurchaseException.ConnectionFailed.INSTANCE));
        assertEquals(R.string.error_service_connection_purchase, viewModel.getErrorMessageResId(PurchaseException.ServiceUnavailable.INSTANCE));
        // Any throwable that is not a PurchaseException falls back to the generic message.
        assertEquals(R.string.unknown_error, viewModel.getErrorMessageResId(new IllegalStateException()));
    }
}
