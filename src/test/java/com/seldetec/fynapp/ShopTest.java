/*
 * Drives the shop screens, from product lists to checkout and order history, through a logged-in
 * user. Each test registers and logs in through shopper, seeds the cart or orders with direct
 * server posts when the screen under test comes later, then acts on views and waits with waitFor
 * for the asynchronous replies to land. Screens that start other screens are followed with next,
 * which consumes the started intent. The tall w360dp-h2000dp screen lays out every row of these
 * short lists, so getChildAt can reach rows by their adapter position.
 */
package com.seldetec.fynapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetec.fynapp.Activities.AddtoDeliveryAdd;
import com.seldetec.fynapp.Activities.Addtocard;
import com.seldetec.fynapp.Activities.BottomNavigationViewBehavior;
import com.seldetec.fynapp.Activities.HomeActivity;
import com.seldetec.fynapp.Activities.SelectAddressActivity;
import com.seldetec.fynapp.Activities.TermsAndConditionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.apend.slider.ui.Slider;

/** Jobs 5 to 13 and 18: shopping, from a logged-in user against the stand-in server. */
@Config(qualifiers = "w360dp-h2000dp")
public class ShopTest extends AppTest {
    /**
     * Address posted by placeOrderOnServer: Panaji in Goa, pin 403001. The checkout test types a
     * different one, Bandra with pin 400050, so the two sources of a saved address give different
     * texts.
     */
    private static final String ADDRESS = "{\"houseNo\":\"12\",\"laneNo\":\"3\",\"laneName\":\"Rose Lane\",\"areaName\":\"Altinho\","
            + "\"landmark\":\"Near the park\",\"city\":\"Panaji\",\"state\":\"Goa\",\"pin\":\"403001\"}";

    /**
     * Registers a fixed mobile and password, then logs in through the launcher screen. Every test
     * that calls this runs against a fresh server started in startServer.
     */
    private static HomeActivity shopper() throws Exception {
        registerOnServer("9876543210", "secret1");
        return logIn("9876543210", "secret1");
    }

    /**
     * Posts a cart line straight to the server for user id "1", the id the tests later read back
     * from getUserItems after the app's own adds. The unit passed is stored as given, such as
     * "kg", unlike the app rows, which send a size label such as "1kg".
     */
    private static void addToCart(int pId, String quantity, String unit) throws Exception {
        serverPost("/order_item/addItem", "{\"uId\":\"1\",\"pId\":\"" + pId + "\",\"productQuantity\":\"" + quantity
                + "\",\"productUnit\":\"" + unit + "\"}");
    }

    /**
     * Seeds one placed order: one kg of product 1 goes into the cart, then checkout runs with an
     * empty note and ADDRESS.
     */
    private static void placeOrderOnServer() throws Exception {
        addToCart(1, "1", "kg");
        serverPost("/order_summary/checkout/", "{\"uId\":\"1\",\"note\":\"\",\"address\":" + ADDRESS + "}");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly the given number of items and at least one row is laid
     * out. On a wrong count it fails after waitFor's ten seconds rather than returning early.
     */
    private static RecyclerView shown(RecyclerView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * Switches the bottom-bar tab; the fragment change is not yet on screen when setSelectedItemId
     * returns.
     */
    private static void show(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        // A condition that already holds still runs one 50 ms idle of the main looper, which lets
        // the posted tab change complete.
        waitFor(() -> true);
    }

    /**
     * Depth-first search returning the first view of the type, or null. It reaches the SearchView,
     * which the tests do not find by id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void homeListsProductsFillsTheSliderAndSearchesByNamePrefix() throws Exception {
        HomeActivity home = shopper();
        // Five products come back from the server on the home list.
        RecyclerView list = shown(home.findViewById(R.id.homeryclerview), 5);
        View apple = list.getChildAt(0);
        assertEquals("Apple", text(apple, R.id.product_name));
        assertEquals("Fresh red apples", text(apple, R.id.product_short_desc));
        // Apple's size spinner offers two sizes.
        assertEquals(2, ((Spinner) apple.findViewById(R.id.spinnerOfferType)).getAdapter().getCount());
        // The price text is set after the row binds, so it is waited for rather than read at once.
        waitFor(() -> text(apple, R.id.selling_price2).equals("1kg - Rs 120"));
        Slider slider = home.findViewById(R.id.slider);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(3, slider.getAdapter().getCount());
        // Counting slider pages is not enough; the first page must also have received its image.
        waitFor(() -> slider.getChildCount() > 0 && ((ImageView) slider.getChildAt(0)).getDrawable() != null);

        SearchView search = find(home.getWindow().getDecorView(), SearchView.class);
        // Passing false filters as the user types, without submitting. "ap" leaves two rows, Apple
        // and Apricot, in that order.
        search.setQuery("ap", false);
        shown(list, 2);
        assertEquals("Apple", text(list.getChildAt(0), R.id.product_name));
        assertEquals("Apricot", text(list.getChildAt(1), R.id.product_name));

        // "to" leaves a single row, and clicking it opens Tomato's details.
        search.setQuery("to", false);
        shown(list, 1);
        list.getChildAt(0).performClick();
        assertEquals("Tomato", text(next(home).getWindow().getDecorView(), R.id.productName));
    }

    @Test
    public void productRowPicksASizeAddsToCartCountsAndOpensDetails() throws Exception {
        HomeActivity home = shopper();
        RecyclerView list = shown(home.findViewById(R.id.homeryclerview), 5);
        View apple = list.getChildAt(0);
        Spinner sizes = apple.findViewById(R.id.spinnerOfferType);
        // Choosing the second size rewrites the row's price to that size, and choosing the first
        // again restores "1kg - Rs 120".
        sizes.setSelection(1);
        waitFor(() -> text(apple, R.id.selling_price2).equals("500g - Rs 65"));
        sizes.setSelection(0);
        waitFor(() -> text(apple, R.id.selling_price2).equals("1kg - Rs 120"));

        // Adding swaps the add button for the quantity controls once the server replies. The
        // server then holds the line with the size label "1kg" as its unit.
        apple.findViewById(R.id.product_add).performClick();
        waitFor(() -> apple.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, apple.findViewById(R.id.product_add).getVisibility());
        assertTrue(serverGet("/order_item/getUserItems/1").contains("\"productUnit\":\"1kg\""));
        // One plus and one minus bring the shown quantity to 2 and back to 1, and the server's
        // line quantity follows at 1.
        apple.findViewById(R.id.addProduct).performClick();
        waitFor(() -> text(apple, R.id.product_qty12).equals("2"));
        apple.findViewById(R.id.subProduct).performClick();
        waitFor(() -> text(apple, R.id.product_qty12).equals("1"));
        assertTrue(serverGet("/order_item/getUserItems/1").contains("\"orderItemQuantity\":1"));

        // A tap on the row itself, outside its controls, opens the details screen with Apple's
        // name, description and the price of the chosen size.
        apple.performClick();
        View details = next(home).getWindow().getDecorView();
        assertEquals("Apple", text(details, R.id.productName));
        assertEquals("Fresh red apples", text(details, R.id.productDescription));
        assertEquals("Rs 120", text(details, R.id.productPrice));

        // The row that showed Apple's cart controls shows another product without them.
        find(home.getWindow().getDecorView(), SearchView.class).setQuery("to", false);
        shown(list, 1);
        // The recycled row must reset both views; otherwise Tomato would show Apple's quantity
        // controls.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.product_add).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void categoryOpensItsOwnProducts() throws Exception {
        HomeActivity home = shopper();
        // shown needs only one laid-out row, so the count of all three children is awaited
        // separately.
        RecyclerView categories = shown(home.findViewById(R.id.categoryRecyclerView), 3);
        waitFor(() -> categories.getChildCount() == 3);
        assertEquals("Fruits", text(categories.getChildAt(0), R.id.textViewName));
        assertEquals("Vegetables", text(categories.getChildAt(1), R.id.textViewName));

        categories.getChildAt(1).performClick();
        // The generic return type of next lets the started screen be taken as any activity type.
        android.support.v7.app.AppCompatActivity category = next(home);
        assertEquals("Vegetables", category.getSupportActionBar().getTitle());
        RecyclerView products = shown(category.findViewById(R.id.nutsrecycleview), 1);
        assertEquals("Tomato", text(products.getChildAt(0), R.id.product_name));

        // A category name containing a space, "Dry Fruits", must still find its one product.
        categories.getChildAt(2).performClick();
        android.support.v7.app.AppCompatActivity spaced = next(home);
        assertEquals("Dry Fruits", spaced.getSupportActionBar().getTitle());
        assertEquals("Almonds", text(shown(spaced.findViewById(R.id.nutsrecycleview), 1).getChildAt(0), R.id.product_name));
    }

    @Test
    public void offersShowTheirSizeAndPriceAndAddThatSize() throws Exception {
        HomeActivity home = shopper();
        // The offers tab loads its own list of two offers.
        show(home, R.id.nav_offers);
        RecyclerView offers = shown(home.findViewById(R.id.offerRecycleView), 2);
        waitFor(() -> offers.getChildCount() == 2);
        // Each offer row shows its fixed size and price: 500g at 65 for the first, 2kg at 75 for
        // Tomato.
        waitFor(() -> text(offers.getChildAt(0), R.id.selling_price2).equals("500g - Rs 65"));
        assertEquals("Tomato", text(offers.getChildAt(1), R.id.product_name));
        assertEquals("2kg - Rs 75", text(offers.getChildAt(1), R.id.selling_price2));

        // Adding an offer sends its size label, here "2kg", as the cart line's unit.
        offers.getChildAt(1).findViewById(R.id.product_add).performClick();
        waitFor(() -> offers.getChildAt(1).findViewById(R.id.linear).getVisibility() == View.VISIBLE);
        assertTrue(serverGet("/order_item/getUserItems/1").contains("\"productUnit\":\"2kg\""));
    }

    @Test
    public void cartShowsLinesAndTotalsChangesThemAndPlacesTheOrder() throws Exception {
        HomeActivity home = shopper();
        addToCart(1, "1", "kg");
        addToCart(4, "2", "kg");
        // The cart opens from the toolbar menu item, not from a view click.
        shadowOf(home).clickMenuItem(R.id.action_cart);
        Addtocard cart = next(home);
        RecyclerView lines = shown(cart.findViewById(R.id.recyclerview_item_products123), 2);
        // The total comes last: 195 subtotal plus 30 delivery gives 225.
        waitFor(() -> text(cart.getWindow().getDecorView(), R.id.totalamount).equals("225"));
        assertEquals("195", text(cart.getWindow().getDecorView(), R.id.subtTotalPrice));
        assertEquals("30", text(cart.getWindow().getDecorView(), R.id.deliveryCharges1));
        assertEquals("Apple", text(lines.getChildAt(0), R.id.product_name123));
        assertEquals("1kg", text(lines.getChildAt(0), R.id.unit));

        type(cart, R.id.addNotes, "Ring the bell");
        // Placing the order moves to the terms screen and carries the typed notes in the
        // "userNotes" extra.
        click(cart, R.id.placeorder);
        // getNextStartedActivity removes the intent it returns, so the next intent that next reads
        // later is the restarted cart.
        Intent terms = shadowOf(cart).getNextStartedActivity();
        assertTrue(terms.getComponent().getClassName().endsWith("TermsAndConditionActivity"));
        assertEquals("Ring the bell", terms.getStringExtra("userNotes"));

        // Each change to a line starts a fresh cart screen instead of updating this one, hence the
        // chain of cart activities that follows.
        lines.getChildAt(0).findViewById(R.id.add11).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Addtocard more = next(cart);
        // One more kg of Apple at 120 lifts the subtotal from 195 to 315.
        waitFor(() -> text(more.getWindow().getDecorView(), R.id.subtTotalPrice).equals("315"));
        RecyclerView moreLines = shown(more.findViewById(R.id.recyclerview_item_products123), 2);
        // After the minus on the second line, the reopened cart lists one line.
        moreLines.getChildAt(1).findViewById(R.id.remove123).performClick();
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Addtocard fewer = next(more);
        RecyclerView fewerLines = shown(fewer.findViewById(R.id.recyclerview_item_products123), 1);
        // Deleting the last line empties the cart: the empty view shows, the footer hides and the
        // server returns "[]".
        fewerLines.getChildAt(0).findViewById(R.id.product_del).performClick();
        waitFor(() -> shadowOf(fewer).peekNextStartedActivity() != null);
        Addtocard empty = next(fewer);
        waitFor(() -> empty.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.footer123).getVisibility());
        assertEquals("[]", serverGet("/order_item/getUserItems/1"));
    }

    @Test
    public void termsNeedTheTickAndPassTheNotesOn() throws Exception {
        TermsAndConditionActivity terms = start(new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionActivity.class)
                .putExtra("userNotes", "Ring the bell"));
        // The terms text arrives after start, so its opening words are awaited.
        waitFor(() -> text(terms.getWindow().getDecorView(), R.id.termCondTextActiv).startsWith("1. Orders are delivered"));
        // Without the tick, proceeding shows a snackbar and starts nothing.
        click(terms, R.id.termsConditionProceedBtn);
        waitFor(() -> true);
        assertEquals("Please Accepts the Terms And Conditions",
                text(terms.getWindow().getDecorView(), R.id.snackbar_text));
        assertNull(shadowOf(terms).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.agreeTerConBtn)).setChecked(true);
        // With the tick, the address form opens and the notes pass on unchanged.
        click(terms, R.id.termsConditionProceedBtn);
        Intent address = shadowOf(terms).getNextStartedActivity();
        assertTrue(address.getComponent().getClassName().endsWith("AddtoDeliveryAdd"));
        assertEquals("Ring the bell", address.getStringExtra("userNotes"));
    }

    /**
     * Opens the address form with notes and waits for the cities spinner's adapter, which appears
     * once the state and city lists have loaded.
     */
    private static AddtoDeliveryAdd addressForm() throws Exception {
        AddtoDeliveryAdd form = start(new Intent(RuntimeEnvironment.getApplication(), AddtoDeliveryAdd.class)
                .putExtra("userNotes", "Ring the bell"));
        Spinner cities = form.findViewById(R.id.citiesSpinner);
        waitFor(() -> cities.getAdapter() != null);
        return form;
    }

    /**
     * Returns null when the field shows no error.
     */
    private static String error(AddtoDeliveryAdd form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void checkoutChecksTheAddressPlacesTheOrderAndPrefillsNextTime() throws Exception {
        shopper();
        addToCart(1, "1", "kg");
        AddtoDeliveryAdd form = addressForm();
        Spinner states = form.findViewById(R.id.stateSpinner);
        // Three states are offered; choosing the third reloads the cities so that Mumbai comes
        // first.
        assertEquals(3, states.getAdapter().getCount());
        states.setSelection(2);
        Spinner cities = form.findViewById(R.id.citiesSpinner);
        waitFor(() -> "Mumbai".equals(cities.getAdapter().getItem(0)));
        // Name and mobile are filled in from the registered user.
        assertEquals("Asha", text(form.getWindow().getDecorView(), R.id.add_addre_username));
        assertEquals("9876543210", text(form.getWindow().getDecorView(), R.id.editTextMobileNo));

        // Submitting empty fields flags the house number first.
        click(form, R.id.proceed);
        assertEquals(form.getString(R.string.inValid_houseNo), error(form, R.id.textInputLayoutHouseNo));
        // A five-digit pin, 40005, fails the pin check; the six-digit 400050 passes, and the order
        // is placed.
        fillAddress(form, "40005");
        click(form, R.id.proceed);
        assertEquals(form.getString(R.string.err_pincodedetails), error(form, R.id.textInputLayoutPINCode));

        type(form, R.id.edittexrpincode, "400050");
        click(form, R.id.proceed);
        // The success dialog appears only after the server's reply, so it is awaited before the
        // order is read back.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String orders = serverGet("/order_summary/getUserOrderSummary/1");
        // The stored order carries the notes, the spinner choices Mumbai and Maharashtra, and
        // status Pending.
        assertTrue(orders, orders.contains("\"note\":\"Ring the bell\"") && orders.contains("\"city\":\"Mumbai\"")
                && orders.contains("\"state\":\"Maharashtra\"") && orders.contains("\"invoiceStatus\":\"Pending\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK on the dialog returns to the home screen.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(shadowOf(form).getNextStartedActivity().getComponent().getClassName().endsWith("HomeActivity"));

        // A new cart line and a new form: the form is prefilled from the address of the last
        // order.
        addToCart(4, "1", "kg");
        AddtoDeliveryAdd again = addressForm();
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.houseNo).equals("12"));
        assertEquals("Bandra", text(again.getWindow().getDecorView(), R.id.areaName1));
        assertEquals("400050", text(again.getWindow().getDecorView(), R.id.edittexrpincode));

        // No state and city are chosen while their list has not come.
        server.stop();
        // Started without the notes extra; with the server stopped, neither spinner ever gets
        // entries.
        AddtoDeliveryAdd unlisted = start(new Intent(RuntimeEnvironment.getApplication(), AddtoDeliveryAdd.class));
        fillAddress(unlisted, "400050");
        click(unlisted, R.id.proceed);
        // The toast names the missing state and city, although every text field is filled.
        assertEquals(unlisted.getString(R.string.err_statecity), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills every text field of the form; state and city come from the spinners.
     */
    private static void fillAddress(AddtoDeliveryAdd form, String pin) {
        type(form, R.id.houseNo, "12");
        type(form, R.id.laneNo, "3");
        type(form, R.id.textInputLaneName, "Rose Lane");
        type(form, R.id.areaName1, "Bandra");
        type(form, R.id.landmarks, "Near the park");
        type(form, R.id.edittexrpincode, pin);
    }

    @Test
    public void savedAddressesAreListedAndANewOneCanBeAdded() throws Exception {
        shopper();
        // One order placed with ADDRESS gives exactly one saved address.
        placeOrderOnServer();
        SelectAddressActivity select = start(new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class));
        RecyclerView list = shown(select.findViewById(R.id.addressRecyclerView), 1);
        // Rows label the house number, so "12" shows as "House No: 12".
        assertEquals("House No: 12", text(list.getChildAt(0), R.id.houseNo));
        assertEquals("Panaji", text(list.getChildAt(0), R.id.city));
        // Adding a new address opens the address form.
        click(select, R.id.addNewAddress);
        assertTrue(shadowOf(select).getNextStartedActivity().getComponent().getClassName().endsWith("AddtoDeliveryAdd"));
    }

    @Test
    public void orderHistoryShowsNoOrdersThenThePlacedOrderAndItsDetails() throws Exception {
        HomeActivity home = shopper();
        show(home, R.id.nav_orders);
        // With no orders, the list shows a single message row instead of an empty list.
        RecyclerView none = shown(home.findViewById(R.id.oderhistoryadapter), 1);
        assertEquals("No Ordered Yet ", text(none.getChildAt(0), R.id.messageTextview));
        SwipeRefreshLayout swipe = home.findViewById(R.id.simpleSwipeRefreshLayout);
        long now = SystemClock.uptimeMillis();
        // Down at y 50, moves to 400 and 900, then up: a pull far enough to start a refresh.
        // Because now += 20 is evaluated inside the argument list, each event is 20 ms later than
        // the last.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now += 20, step[0], 100, step[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // The spinner's view animation, which ends by calling the listener, only runs on drawn frames.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so it is reached by reflection and its
        // onRefresh is called by hand.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The listener itself ends the refreshing state, and the list still shows the one message
        // row.
        assertFalse(swipe.isRefreshing());
        waitFor(() -> none.getChildCount() == 1);
        assertEquals("No Ordered Yet ", text(none.getChildAt(0), R.id.messageTextview));

        placeOrderOnServer();
        // Leaving the tab and coming back rebuilds the orders screen, which loads the order placed
        // meanwhile.
        show(home, R.id.nav_home);
        show(home, R.id.nav_orders);
        // The rebuilt screen has a new RecyclerView, so it is looked up again on each check until
        // an order row is bound.
        waitFor(() -> home.findViewById(R.id.oderhistoryadapter) != null
                && ((RecyclerView) home.findViewById(R.id.oderhistoryadapter)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.oderhistoryadapter)).findViewById(R.id.orderId) != null);
        View order = ((RecyclerView) home.findViewById(R.id.oderhistoryadapter)).getChildAt(0);
        assertEquals("ORD1001", text(order, R.id.orderId));
        assertEquals("Pending", text(order, R.id.status));
        // 150 equals Apple's 120 for one kg plus the 30 delivery charge seen in the cart test.
        assertEquals("150", text(order, R.id.payableAmount));
        // Date as four-digit year, month and day joined by dashes; time as hours, minutes and
        // seconds.
        assertTrue(text(order, R.id.order_date).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(order, R.id.order_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        // The row opens a details screen whose text lists numbers, item count, total and status.
        order.performClick();
        String details = text(next(home).getWindow().getDecorView(), R.id.orderDetails);
        assertTrue(details, details.contains("Order No: ORD1001") && details.contains("Invoice No: INV1001")
                && details.contains("No of items: 1") && details.contains("Total: 150") && details.contains("Status: Pending"));
    }

    @Test
    public void screensLeftBeforeTheirRepliesFailAndASearchWithNoProductsDoNoHarm() throws Exception {
        HomeActivity home = shopper();
        shown(home.findViewById(R.id.homeryclerview), 5);
        // The home list is loaded first, so only the requests made after this point fail.
        server.stop();
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigation);
        for (int item : new int[]{R.id.nav_offers, R.id.nav_home, R.id.nav_orders, R.id.nav_home}) {
            bar.setSelectedItemId(item);
            // Committing each transaction at once makes every tab start and be left before any
            // failure reply arrives.
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // The last home's products and slider, and the home left before its products failed, tell of it.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        // Any later failure callback gets time to be posted before the looper runs it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Searching must not fail although the last home screen never received products; its list
        // has no adapter.
        find(home.getWindow().getDecorView(), SearchView.class).setQuery("ap", false);
        assertNull(((RecyclerView) home.findViewById(R.id.homeryclerview)).getAdapter());
    }

    @Test
    public void bottomBarSlidesAwayOnScrollDownAndBackOnScrollUp() throws Exception {
        HomeActivity home = shopper();
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigation);
        // The bar hides through its CoordinatorLayout behavior.
        assertTrue(((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior() instanceof BottomNavigationViewBehavior);
        RecyclerView list = shown(home.findViewById(R.id.homeryclerview), 5);

        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // Scrolling down by 40 px and letting 500 ms of animation run moves the bar down by its
        // full height, out of view.
        list.dispatchNestedScroll(0, 40, 0, 0, null, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5);

        // Scrolling up by 40 px brings it back to a translation of 0, within half a pixel.
        list.dispatchNestedScroll(0, -40, 0, 0, null, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, bar.getTranslationY(), 0.5);
    }
}
