/*
 * Reuses ProfileFragment's images, progress dialog and update path, with its own layout and three
 * company fields. All three must be non-blank before a submit is sent. The request carries the
 * trimmed company name, ABN and ACN plus user_type "2" to updateUserAPI, which adds user_id. On
 * success the inherited reply handler calls this class's setuserfields, which copies only the
 * three company fields into the stored user.
 */
package com.norderel.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norderel.Constant.Constant;
import com.norderel.Model.UserModel;
import com.norderel.R;

import java.util.HashMap;
import java.util.Map;

/** A client applies to mow: photo, certificate, company name, ABN and ACN; the user becomes a mower
 * (user_type "2" on the server, so the mower menu shows from the next sign-in). */
public class ToworkerFragment extends ProfileFragment {

    EditText etxcompanyname, etxabn, etxacn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_toworker, container, false);
        // Uses its own slot, and Constant.profileFragment is left untouched, so the inherited
        // onDestroyView check does nothing for this instance.
        Constant.toworkerFragment = this;
        UserModel usermodel = setupimages();

        etxcompanyname = (EditText) view.findViewById(R.id.etx_companyname);
        etxabn = (EditText) view.findViewById(R.id.etx_abn);
        etxacn = (EditText) view.findViewById(R.id.etx_acn);
        etxcompanyname.setText(usermodel.getCompanyname());
        etxabn.setText(usermodel.getUserabn());
        etxacn.setText(usermodel.getUseracn());

        TextView btnsubmit = (TextView) view.findViewById(R.id.btn_submit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, so each tap reports only the first empty one.
                if (etxcompanyname.getText().toString().trim().length() == 0) {
                    Toast.makeText(mMainActivity, "Please enter company name.", Toast.LENGTH_SHORT).show();
                } else if (etxabn.getText().toString().trim().length() == 0) {
                    Toast.makeText(mMainActivity, "Please enter ABN.", Toast.LENGTH_SHORT).show();
                } else if (etxacn.getText().toString().trim().length() == 0) {
                    Toast.makeText(mMainActivity, "Please enter ACN.", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_companyname", etxcompanyname.getText().toString().trim());
                    params.put("user_abn", etxabn.getText().toString().trim());
                    params.put("user_acn", etxacn.getText().toString().trim());
                    // Sent to the server only; setuserfields below does not change the stored
                    // usertype.
                    params.put("user_type", "2");
                    updateUserAPI(params);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Constant.toworkerFragment == this) {
            Constant.toworkerFragment = null;
        }
    }

    @Override
    void setuserfields(UserModel usermodel) {
        usermodel.setCompanyname(etxcompanyname.getText().toString().trim());
        usermodel.setUserabn(etxabn.getText().toString().trim());
        usermodel.setUseracn(etxacn.getText().toString().trim());
    }
}
