/*
 * Sends a forgot-password request for the typed user name and the chosen clinic, after showing
 * that clinic's logo and name. The clinic comes from the arguments, or from
 * ClinicsRepository.restoreClinicFromAccount when the argument holds null. While a request runs,
 * the button is disabled and a progress view shown; the UserAccountRepository callback then shows
 * success text and notifies SettingUtils, or shows the error text and enables the button again.
 */
package de.elmero.meinsalus.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.clinics.Clinic;
import de.elmero.meinsalus.data.storage_room.clinics.ClinicsRepository;
import de.elmero.meinsalus.data.storage_room.http.login.UserAccountRepository;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.base.BaseSalusFragment;

/**
 *Fragment for forgot password screen
 */
public class ForgotPasswordFragment extends BaseSalusFragment{

    public final static String ARG_CLINIC = "ARG_CLINIC";
    private Clinic selectedClinic;

    public static ForgotPasswordFragment newInstance(Clinic selectedClinic) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CLINIC, selectedClinic);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A present key with a null value falls back to the clinic restored from the account;
            // with no key at all selectedClinic stays null and requests are refused.
            if (getArguments().containsKey(ARG_CLINIC)) {
                selectedClinic = getArguments().getParcelable(ARG_CLINIC);
                if (selectedClinic == null) {
                    ClinicsRepository clinicsRepository = new ClinicsRepository(getContext());
                    selectedClinic = clinicsRepository.restoreClinicFromAccount();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        if (getContext() != null && selectedClinic != null) {
            ImageView ivClinicLogo = view.findViewById(R.id.iv_clinic_logo);
            // The clinic's logo field holds a drawable resource name, resolved at runtime within
            // this app's package.
            ivClinicLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), getResources().getIdentifier(
                    selectedClinic.getLogo(), "drawable", getContext().getPackageName())));
            TextView tvClinicTitle = view.findViewById(R.id.tv_clinic_name);
            tvClinicTitle.setText(selectedClinic.getName());
        }

        view.findViewById(R.id.btn_forgot_password).setOnClickListener(button -> {
            // send request with entered user name and selected clinic
            sendForgotPasswordRequest();
        });
        return view;
    }

    /**
     * sends a forgot password request for the entered user name and the selected clinic
     */
    private void sendForgotPasswordRequest() {
        // getView is null before onCreateView or after the view is destroyed, so there is nothing
        // to update.
        if (getView() == null) {
            return;
        }
        View view = getView();
        // Without a clinic there is no id to send, so only the info text is shown.
        if (selectedClinic == null) {
            view.findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
            return;
        }
        // Disabled so repeated taps cannot send duplicate requests; only a failed response enables
        // it again, so after success it stays off.
        view.findViewById(R.id.btn_forgot_password).setEnabled(false);

        view.findViewById(R.id.tv_info).setVisibility(View.GONE);
        view.findViewById(R.id.tv_success_info).setVisibility(View.GONE);
        view.findViewById(R.id.forgot_pw_progress).setVisibility(View.VISIBLE);

        UserAccountRepository userAccountRepository = new UserAccountRepository(getContext());
        userAccountRepository.postForgotUserPassword(((EditText)view.findViewById(R.id.et_username)).getText().toString(), selectedClinic.getId(),
                success -> {
                    // The response may arrive after the view is gone, so the view is fetched again
                    // instead of using the one captured above.
                    View viewForgotPwFragment = getView();
                    if (viewForgotPwFragment == null) {
                        return;
                    }
                    viewForgotPwFragment.findViewById(R.id.forgot_pw_progress).setVisibility(View.GONE);
                    if (success) {
                        viewForgotPwFragment.findViewById(R.id.tv_success_info).setVisibility(View.VISIBLE);
                        SettingUtils.onForgotPasswordRequest(viewForgotPwFragment.getContext());
                    } else {
                        viewForgotPwFragment.findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
                        viewForgotPwFragment.findViewById(R.id.btn_forgot_password).setEnabled(true);
                    }
                });
    }
}
