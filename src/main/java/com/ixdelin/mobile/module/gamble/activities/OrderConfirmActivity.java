/*
 * Shows the cart's products for a final check, lets the user choose a delivery address and
 * optionally spend account balance, then posts the order. onCreate resolves the pay-type labels
 * and calls loadProducts, which builds the list from CartManager and wires the balance switch only
 * when some product has balance enabled, then runs refreshPrice, initPayType and loadAddress in
 * that order. Toggling the switch calls requestBalancePay, whose server result replaces the
 * locally summed total in refreshPrice. submitOrder builds an Order from the current totalPrice,
 * balanceFee and valid products, posts it, clears the cart, and either finishes on a zero real
 * price or opens PayActivity.
 */
package com.ixdelin.mobile.module.gamble.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.AddressActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.CommonApiClient;
import com.ixdelin.mobile.module.common.utils.PriceUtil;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UserHelper;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.gamble.R;
import com.ixdelin.mobile.module.gamble.adapter.ProductAdapter;
import com.ixdelin.mobile.module.gamble.api.GambleApiClient;
import com.ixdelin.mobile.module.gamble.models.BalancePayReq;
import com.ixdelin.mobile.module.gamble.models.BalancePayResp;
import com.ixdelin.mobile.module.gamble.models.Item;
import com.ixdelin.mobile.module.gamble.models.Order;
import com.ixdelin.mobile.module.gamble.models.ProductData;
import com.ixdelin.mobile.module.gamble.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseGambleActivity implements View.OnClickListener {
    private ArrayList<ProductData> products;
    private long totalPrice;
    private ListView productList;
    private TextView addressText;
    private TextView payTypeText;
    private TextView balanceUsedText;
    /**
     * These labels double as the selected pay type: submitOrder compares payTypeText's current
     * text against them to choose the pay method.
     */
    String payOnlineText;
    String payDeliveryText;
    private SwitchCompat balanceSwitch;
    private TextView realPriceText;
    private Button submitButton;
    private Address address;
    private boolean onlineAndDelivery;
    /**
     * Set just before onError reverts the switch, so the listener swallows that one programmatic
     * change instead of sending a new request.
     */
    private boolean ignoreSwitchEvent;
    /**
     * Mirrors the switch; refreshPrice uses the server price only when this is true and
     * balanceResp is non-null.
     */
    private boolean useBalance = false;
    private String userId;
    /**
     * Last calculation received with balance on; reset to null when a calculation returns with
     * balance off.
     */
    private BalancePayResp balanceResp;
    /**
     * Sent with the order; refreshPrice keeps it at zero unless the server calculation is in use.
     */
    long balanceFee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved before initViews because initPayType sets these strings on the header.
        payOnlineText = getString(R.string.activity_order_detail_pay_online);
        payDeliveryText = getString(R.string.activity_order_detail_pay_type_0);
        setContentView(R.layout.mgamble_activity_order_confirm);
        initViews();
    }

    private void initViews() {
        initToolbar();
        loadProducts();
    }

    private void initToolbar() {
        initBackToolbar(getString(R.string.activity_order_confirm_title));
    }

    private void loadProducts() {
        products = CartManager.getInstance(this).getProducts();
        // An empty or missing cart returns before any view lookup, so the price, address and
        // submit views stay null and loadAddress never runs.
        if (products == null || products.isEmpty()) {
            return;
        }

        productList = findViewById(R.id.order_confirm_product);
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        View headView = LayoutInflater.from(this).inflate(R.layout.mgamble_item_order_confirm_head, null, false);
        productList.addHeaderView(headView);
        ProductAdapter adapter = new ProductAdapter(this, products);
        productList.setAdapter(adapter);
        // The footer, balanceSwitch and balanceUsedText exist only when some product has balance
        // on; requestBalancePay is reached only from this switch's listener.
        if (hasBalanceProduct()) {
            View footView = LayoutInflater.from(this).inflate(R.layout.mgamble_item_order_confirm_foot, null, false);
            productList.addFooterView(footView);
            balanceUsedText = footView.findViewById(R.id.balance_used);
            balanceSwitch = footView.findViewById(R.id.balance_switch);
            balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton switchView, boolean isCheck) {
                    // A programmatic revert after a failed request must not trigger a new request
                    if (ignoreSwitchEvent) {
                        ignoreSwitchEvent = false;
                    } else {
                        useBalance = isCheck;
                        requestBalancePay();
                    }
                }
            });
        }
        addressText = headView.findViewById(R.id.order_confirm_input_address);
        addressText.setOnClickListener(this);
        payTypeText = headView.findViewById(R.id.order_confirm_pay_type);
        payTypeText.setText(R.string.activity_order_confirm_pay_online);
        realPriceText = findViewById(R.id.order_confirm_price_real);
        submitButton = findViewById(R.id.order_confirm_btn);
        submitButton.setOnClickListener(this);
        // refreshPrice needs realPriceText and initPayType needs payTypeText, so both views are
        // looked up first; loadAddress also stores the userId that later balance calculations
        // send.
        refreshPrice();
        initPayType();
        loadAddress();
    }

    /**
     * Returns true at the first product with balance on.
     */
    private boolean hasBalanceProduct() {
        for (ProductData data : products) {
            if (data.isBalanceOn()) {
                return true;
            }
        }
        return false;
    }

    private void requestBalancePay() {
        // Disabled until the callback arrives, so the user cannot toggle again while a calculation
        // is pending; both callbacks re-enable it.
        balanceSwitch.setEnabled(false);
        BalancePayReq req = new BalancePayReq();
        List<BalancePayReq.Product> list = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            ProductData data = products.get(i);
            BalancePayReq.Product product = new BalancePayReq.Product();
            product.count = data.getCount();
            product.price = data.getPrice();
            product.productId = data.getId();
            product.periodNumber = data.getPeriodNumber();
            // Like the order's items, the calculation leaves out products that are not valid.
            if (data.isValid()) {
                list.add(product);
            }
        }
        req.setItems(list);
        req.setBalanceOn(useBalance);
        // The request carries count, price, id and period number for each valid product, plus the
        // requested switch state.
        GambleApiClient.getInstance().calculateOrder(userId, req, new GambleApiClient.ResponseCallback<BalancePayResp>() {
            @Override
            public void onSuccess(BalancePayResp resp) {
                // With balance off, the response is discarded and refreshPrice falls back to the
                // local sum.
                if (useBalance && resp != null) {
                    balanceResp = resp;
                    // The fee is divided by 100 before formatting, so 1250 is shown as 12.5.
                    balanceUsedText.setText(String.format(getString(R.string.gamble_activity_balance_used), balanceResp.getBalanceFee() / 100f));
                } else {
                    balanceResp = null;
                    balanceUsedText.setText("");
                }
                refreshPrice();
                balanceSwitch.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.showToast(OrderConfirmActivity.this, R.string.toast_get_balance_error);
                ignoreSwitchEvent = true;
                balanceSwitch.setEnabled(true);
                // Puts useBalance and the switch back to the state before the failed toggle;
                // setChecked changes the state, so the listener fires once and clears
                // ignoreSwitchEvent.
                if (useBalance) {
                    useBalance = false;
                    balanceSwitch.setChecked(false);
                } else {
                    useBalance = true;
                    balanceSwitch.setChecked(true);
                }
            }
        });
    }

    private void loadAddress() {
        // userId is stored before the early return, so balance calculations have it even when no
        // address id is saved.
        userId = UserHelper.getInstance().getUserId(this);
        String addressId = UserHelper.getInstance().getAddressId(this);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(addressId)) {
            return;
        }

        CommonApiClient.getInstance().getAddress(userId, addressId, new CommonApiClient.ResponseCallback<Address>() {
            @Override
            public void onSuccess(Address data) {
                address = data;
                // A failed lookup leaves address null, so submitOrder shows the no-address toast
                // until the user picks one.
                addressText.setText(address.getStreet());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void initPayType() {
        onlineAndDelivery = false;
        // With both flags at 1, online is shown first. With one flag, that label is shown. With
        // neither, the text set in loadProducts stays, and submitOrder sets a pay method only if
        // that text equals one of the two labels.
        if (getResources().getInteger(R.integer.pay_on_line) == 1 && getResources().getInteger(R.integer.pay_on_delivery) == 1) {
            onlineAndDelivery = true;
            payTypeText.setText(payOnlineText);
        } else if (getResources().getInteger(R.integer.pay_on_line) == 1) {
            payTypeText.setText(payOnlineText);
        } else if (getResources().getInteger(R.integer.pay_on_delivery) == 1) {
            payTypeText.setText(payDeliveryText);
        }
    }

    private void refreshPrice() {
        // The total is rebuilt from scratch on each call, so repeated toggles never add up.
        totalPrice = 0l;
        for (int i = 0; i < products.size(); i++) {
            // Local total is the sum of price times count, for example 250 x 3 + 100 x 1 = 850.
            // Products that are not valid are not ordered, so they add nothing.
            if (products.get(i).isValid()) {
                totalPrice += products.get(i).getPrice() * products.get(i).getCount();
            }
        }
        // With balance applied, the server's real price replaces the local sum entirely.
        if (useBalance && balanceResp != null) {
            totalPrice = balanceResp.getRealPrice();
            balanceFee = balanceResp.getBalanceFee();
        } else {
            balanceFee = 0l;
        }
        String priceString = String.format(getString(R.string.activity_order_confirm_real_price), PriceUtil.formatPrice(totalPrice));
        priceString = PriceUtil.applyCurrency(getApplicationContext(), priceString);

        int priceColor = getResources().getColor(R.color.text_color_high_light);
        SpannableString priceSpannableString = new SpannableString(priceString);
        // Only the text from the fourth character to the end gets the highlight colour; the first
        // three characters keep the default colour.
        priceSpannableString.setSpan(new ForegroundColorSpan(priceColor), 3, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realPriceText.setText(priceSpannableString);
        PriceUtil.adjustPriceView(realPriceText, priceSpannableString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the address picker started in onClick.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data.getExtras() != null) {
                address = (Address) data.getExtras().getSerializable("intent_address_key");
                addressText.setText(address.getStreet());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_input_address) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("intent_choose_key", true);
            startActivityForResult(intent, 10);
        } else if (v.getId() == R.id.order_confirm_btn) {
            // Disabled at once to block double taps; submitOrder re-enables it when the address is
            // missing or the post fails.
            v.setEnabled(false);
            submitOrder();
        }
    }

    private void submitOrder() {
        if (address == null) {
            ToastLogUtils.showToast(this, R.string.activity_order_confirm_no_address);
            submitButton.setEnabled(true);
            return;
        }
        Order order = new Order();
        order.setRemarks("");
        order.setReceiptType("");
        order.setReceiptContent("");
        order.setReceiptHeading("");
        // The online label gives pay method 4 and the delivery label gives 1; any other text
        // leaves Order's default.
        if (payTypeText.getText().toString().equals(payOnlineText)) {
            order.setPayMethod(4);
        } else if (payTypeText.getText().toString().equals(payDeliveryText)) {
            order.setPayMethod(1);
        }
        // Cash on delivery, or a zero total such as a balance covering the whole price, gives
        // status 2; everything else gives status 1.
        if (order.getPayMethod() == 1 || totalPrice == 0) {
            order.setStatus(2);
        } else {
            order.setStatus(1);
        }

        // The address id and every product id, including those of invalid products parsed before
        // the isValid check, must be numeric strings; parseInt throws NumberFormatException
        // otherwise.
        order.setReceiverAddressId(Integer.parseInt(address.getId()));
        // totalPrice is whatever refreshPrice last computed, which is the server's real price when
        // balance applies.
        order.setTotal(totalPrice);
        ArrayList<Item> items = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            Item item = new Item();
            item.setProductId(Integer.parseInt(products.get(i).getId()));
            item.setCount(products.get(i).getCount());
            item.setPrice(products.get(i).getPrice());
            item.setPeriodNumber(products.get(i).getPeriodNumber());
            if (products.get(i).isValid()) {
                items.add(item);
            }
        }
        order.setItems(items);
        order.setBalanceFee(balanceFee);

        submitButton.setEnabled(false);
        submitButton.setText(R.string.activity_order_confirm_committing);
        String id = UserHelper.getInstance().getUserId(this);
        GambleApiClient.getInstance().postOrder(id, order, new GambleApiClient.ResponseCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                // The cart is cleared on every successful post, before either branch below.
                CartManager.getInstance(OrderConfirmActivity.this).clear();

                // A zero real price needs no payment step, so the user only sees a success toast.
                if (order.getRealPrice() == 0) {
                    ToastLogUtils.showToast(OrderConfirmActivity.this, getString(R.string.activity_pay_success));
                } else {
                    String title = "";
                    for (Item item : order.getItems()) {
                        // Builds a subject of each title plus its formatted count, each followed
                        // by a comma; the trailing comma is cut off when the extra is set, so
                        // titles Pen and Cup give a subject like "Pen <count>,Cup <count>".
                        title = title + item.getTitle() + " " + String.format(OrderConfirmActivity.this.getString(R.string.activity_my_order_product_pay), item.getCount()) + ",";
                    }
                    title = PriceUtil.applyUnit(OrderConfirmActivity.this, title, OrderConfirmActivity.this.getString(R.string.productUnit));
                    Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("bilNum", order.getBillNum());
                    intent.putExtra("order_price", order.getRealPrice());
                    intent.putExtra("order_subject", title.length() == 0 ? "" : title.substring(0, title.length() - 1));
                    intent.putExtra("payType", 2);
                    startActivity(intent);
                }

                // The activity closes in both branches, whether or not PayActivity was started.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.showToast(OrderConfirmActivity.this, R.string.toast_submit_order_error);
                // Restores the button and its label so the user can retry the submission.
                submitButton.setEnabled(true);
                submitButton.setText(R.string.gamble_activity_order_confirm_commit);
            }
        });
    }
}
