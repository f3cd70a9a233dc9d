/*
 * Shows an alarm report dialog with how many times the alarm in the arguments was snoozed, the
 * total snoozed minutes, a live countdown to the next enabled alarm and an embedded ad. setupViews
 * reads the Alarm, fills the texts and queries the next alarm once. It then starts a one-second
 * refresh chain on the main thread that keeps rewriting nextAlarmView from that stored alarm.
 * Closing by button, outside touch or back key reaches onDismiss, which reports onDismissed to the
 * listener set in newInstance.
 */
package com.norsadex.digital.timer.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.model.UsageConstant;
import com.daltedex.ad.template.AdMaterialView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.util.TimeFormat;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class FragmentDialogAlarmReport extends DialogFragment {

    /**
     * Bundle key under which the Alarm must be stored as a Serializable; setupViews casts the
     * value without a check.
     */
    public static String alarmKey = "alarm";
    private Alarm alarm;

    private ReportDialogListener listener;

    /**
     * Kept in fields so the delayed refresh can still reach them after setupViews returns.
     */
    private TextView nextAlarmView;

    private Alarm nextAlarm;

    public static FragmentDialogAlarmReport newInstance(Bundle bundle, ReportDialogListener listener) {
        FragmentDialogAlarmReport fragmentDialogAlarmReport = new FragmentDialogAlarmReport();
        fragmentDialogAlarmReport.setArguments(bundle);
        fragmentDialogAlarmReport.setListener(listener);
        return fragmentDialogAlarmReport;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_dialog_alarm_report, null);
        dialog.setContentView(view);
        setupViews(view);

        dialog.setCanceledOnTouchOutside(true);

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

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView snoozeTimesView = view.findViewById(R.id.snooze_times);
        // The count is followed by a space and the R.string.times text; three snoozes show 3 and
        // then that word.
        String snoozeReportTimes = alarm.getSnoozeTimes() + " " + getResources().getString(R.string.times);
        snoozeTimesView.setText(snoozeReportTimes);

        TextView snoozeTimeView = view.findViewById(R.id.snooze_time);
        // The multiplication binds tighter than the concatenation, so it is computed first: a
        // snooze of 5 used 3 times shows 15 followed by the R.string.mins text.
        String snoozeReportTime = alarm.getSnooze() * alarm.getSnoozeTimes() + " " + getResources().getString(R.string.mins);
        snoozeTimeView.setText(snoozeReportTime);

        nextAlarmView = view.findViewById(R.id.next_alarm);
        // Queried only once; later ticks keep counting down to this same alarm rather than
        // querying again.
        nextAlarm = Alarm.queryRecentEnableOne(getContext());
        refreshNextAlarmPeriodically();

        // Item 4
        int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        final BBaseMaterialViewCompat materialView = view.findViewById(R.id.bbase_mv_view);
        ICustomMaterialView template = new AdMaterialView();
        bbase.usage().recordADFeaturePv(davinciId);
        // The ad view itself is shown when material arrives and hidden when a fetch fails. OnError
        // and OnTokenFail leave it as the layout defines it.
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
                                materialView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed() {
                                materialView.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void OnTokenFail() {

            }
        });

        UsageConstant.pv("/APP/SETCLOCK_ALARM_REPORT");
    }

    // Updates the next-alarm text once a second while the host activity is alive.
    private void refreshNextAlarmPeriodically() {
        // The chain stops only when the activity is gone or finishing, not when the dialog closes,
        // and each setupViews call starts one more chain.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateNextAlarmText();
        // Each tick reposts itself through the main-thread queue instead of calling itself
        // directly, so the stack does not grow between ticks.
        MainThreadRunner.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                refreshNextAlarmPeriodically();
            }
        }, 1000L);
    }

    private void updateNextAlarmText() {
        // With no enabled alarm, the text keeps whatever the layout shows.
        if (nextAlarm != null && nextAlarmView != null) {
            nextAlarmView.setText(TimeFormat.formatCountdown(getContext(), nextAlarm.getNextValidTime()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setListener(ReportDialogListener listener) {
        this.listener = listener;
    }

    public interface ReportDialogListener {
        void onDismissed();
    }
}
