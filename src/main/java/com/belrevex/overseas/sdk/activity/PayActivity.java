/*
 * The SDK's own pay screen, for the wallet and cash card pay types: it registers the order with
 * the server, then pays it from the user's wallet or with the cash card number entered. The
 * result goes to the static payCallback, which the caller sets before starting the screen.
 */
package com.belrevex.overseas.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the shared OrderInfo both to show the item and to register the order.
 */
public class PayActivity extends BaseActivity {
    public static final String PAYACTIVITY_MODEL_WALLET = "wallet";
    public static final String PAYACTIVITY_MODEL_CASHCARD = "cashcard";
    /**
     * Static so the caller can set it before starting the screen; finishWith reads and clears it,
     * so each payment reports once.
     */
    public static PayCallback payCallback;

    /**
     * Taken from the payActivityModel extra and sent as is to payInApp as the pay type.
     */
    private String model;
    /**
     * Only created in cash card mode; null tells pay() to leave cardNo out of the request.
     */
    private EditText cardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getIntent().getStringExtra("payActivityModel");
        // Without a mode the screen fails at once with no view shown.
        if (model == null) {
            finishWith(false, "unsupported pay type");
            return;
        }
        OrderInfo order = OrderInfo.getInstance();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView item = new TextView(this);
        // The currency code is optional; an amount of 499 with "USD" shows as "4.99 USD" after the
        // item name.
        String currency = TextUtils.isEmpty(order.getCurrencyCode()) ? "" : " " + order.getCurrencyCode();
        item.setText(order.getItemName() + "  " + order.getItemAmount() / 100.0 + currency);
        page.addView(item);
        if (PAYACTIVITY_MODEL_CASHCARD.equals(model)) {
            cardNo = new EditText(this);
            cardNo.setHint(R.string.hl_pay_card_number);
            page.addView(cardNo);
        }
        Button pay = new Button(this);
        pay.setText(R.string.hl_pay_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap so a second tap cannot register a second order; every
                // outcome of pay() closes the screen, so it is never re-enabled.
                v.setEnabled(false);
                pay();
            }
        });
        page.addView(pay);
        Button cancel = new Button(this);
        cancel.setText(R.string.hl_pay_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(false, "cancel");
            }
        });
        page.addView(cancel);
        ((FrameLayout) findViewById(R.id.id_content)).addView(page);
    }

    private void pay() {
        // Two steps: the order is registered with the server first, then paid with the id the
        // server returns.
        BelrevexHttpMethods.getInstance().payOrderRegist(this, OrderInfo.getInstance(), new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> result) {
                String orderId = result.get("orderId");
                // A missing or empty orderId counts as a failed registration.
                if (TextUtils.isEmpty(orderId)) {
                    finishWith(false, "Order regist fail.");
                    return;
                }
                // The server's id replaces the order's id, so later reads of OrderInfo see the
                // registered order.
                OrderInfo.getInstance().setOrderId(orderId);
                HashMap<String, String> body = new HashMap<>();
                body.put("orderId", orderId);
                if (cardNo != null) {
                    // The card number is sent exactly as typed, as an empty string when the field
                    // is blank.
                    body.put("cardNo", cardNo.getText().toString());
                }
                BelrevexHttpMethods.getInstance().payInApp(PayActivity.this, model, body, new ObserverOnNextAndErrorListener<String>() {
                    @Override
                    public void onNext(String paid) {
                        // The server's reply is passed along but dropped on success, since
                        // onSuccess takes no message.
                        finishWith(true, paid);
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        finishWith(false, e.getMessage());
                    }
                });
            }

            @Override
            public void onError(BelrevexException e) {
                // The registration error's own message is replaced by fixed text, unlike payInApp
                // errors, whose message is passed through.
                finishWith(false, "Order regist fail.");
            }
        });
    }

    private void finishWith(boolean success, String msg) {
        // The static callback is cleared before it is called, so it fires at most once even if
        // finishWith runs again; the screen closes either way.
        PayCallback callback = payCallback;
        payCallback = null;
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(msg);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the payment the same way as the cancel button.
        finishWith(false, "cancel");
    }
}
