/*
 * Shows a centred, dimmed dialog for one alarm passed in the arguments, with a countdown to its
 * time, OK and alter buttons and an embedded ad slot. newInstance puts the Alarm bundle into the
 * arguments and sets the listener. The listener lives only in a field, so a dialog the system
 * recreates has none, and its buttons then only dismiss and log. Every way the dialog closes
 * reaches onDismiss, which reports onDismissed.
 */
package com.norsadex.digital.timer.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.model.UsageConstant;
import com.daltedex.ad.template.AdMaterialView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.util.TimeFormat;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class FragmentDialogAlarm extends DialogFragment {

    /**
     * Bundle key under which the Alarm must be stored as a Serializable; setupViews casts the
     * value without a check.
     */
    public static String alarmKey = "alarm";
    private Alarm alarm;

    private AlarmDialogListener listener;

    public static FragmentDialogAlarm newInstance(Bundle bundle, AlarmDialogListener listener) {
        FragmentDialogAlarm fragmentDialogAlarm = new FragmentDialogAlarm();
        fragmentDialogAlarm.setArguments(bundle);
        fragmentDialogAlarm.setListener(listener);
        return fragmentDialogAlarm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the platform throws.
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_dialog_alarm, null);
        dialog.setContentView(view);
        setupViews(view);

        dialog.setCanceledOnTouchOutside(true);

        // Full width, wrapped height and a transparent window background let the layout draw its
        // own card, centred over a 60% dim.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    private void setupViews(View view) {
        alarm = (Alarm) getArguments().getSerializable(alarmKey);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also leads to onDismiss, so an OK click reports both onOkClicked and
                // onDismissed.
                dismiss();
                if (listener != null) {
                    listener.onOkClicked();
                }
                UsageConstant.pv("/APP/SETCLOCK_TIPS_OK");
            }
        });

        view.findViewById(R.id.alter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAlterClicked();
                }
                UsageConstant.pv("/APP/SETCLOCK_TIPS_ALTER");
            }
        });

        // The milliseconds from now until the alarm time are narrowed to int and described. The
        // result is parsed as HTML, so any markup in it styles the message.
        String countdown = TimeFormat.describeDuration(getContext(), (int) (alarm.getTime() - System.currentTimeMillis()));
        TextView msg = view.findViewById(R.id.msg);
        msg.setText(Html.fromHtml(countdown));

        // Item 2
        int davinciId = bbase.account().getMaterial().getOthers().get(1).getDavinciId();
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_close_container);
        final BBaseMaterialViewCompat materialView = view.findViewById(R.id.bbase_mv_view);
        ICustomMaterialView template = new AdMaterialView();
        bbase.usage().recordADFeaturePv(davinciId);
        // The ad is requested only when checkCanLoad succeeds. Its container is shown when
        // material arrives and hidden when the fetch fails, while OnError and OnTokenFail leave it
        // as the layout defines it.
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnError() {

            }

            @Override
            public void OnSuccess() {
                bbase.hades().showEmbeddedUseBBase(davinciId, materialView, template,
                        new HadesManager.OnEmbeddedMaterialFetchCallback() {
                            @Override
                            public void onSuccess(IEmbeddedMaterial material) {
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed() {
                                adContainer.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void OnTokenFail() {

            }
        });
        // The close button hides only the ad container; the dialog stays open.
        view.findViewById(R.id.close).setOnClickListener(v -> adContainer.setVisibility(View.GONE));

        UsageConstant.pv("/APP/SETCLOCK_TIPS");
    }

    /**
     * Runs for every dismissal, whether from a button, a touch outside or the back key.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setListener(AlarmDialogListener listener) {
        this.listener = listener;
    }

    public interface AlarmDialogListener {
        void onDismissed();

        void onOkClicked();

        void onAlterClicked();
    }
}
