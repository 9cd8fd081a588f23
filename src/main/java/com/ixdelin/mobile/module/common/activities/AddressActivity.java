package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.api.CommonApiClient;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.ToastLogUtils;
import com.ixdelin.mobile.module.common.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member's addresses. Opened with intent_choose_key, a tapped address is handed
 * back as intent_address_key.
 */
public class AddressActivity extends AppCompatActivity {

    private final List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        setContentView(list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        if (getIntent().getBooleanExtra("intent_choose_key", false)) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent data = new Intent();
                    data.putExtra("intent_address_key", addresses.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
        CommonApiClient.getInstance().getAddresses(UserHelper.getInstance().getUserId(this), new CommonApiClient.ResponseCallback<MaxResponse<Address>>() {
            @Override
            public void onSuccess(MaxResponse<Address> response) {
                addresses.addAll(response.getResults());
                for (Address address : addresses) {
                    adapter.add(address.getStreet());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastLogUtils.log("getAddresses failed : " + e.getMessage());
            }
        });
    }
}
