/*
 * Sends a feedback email through an app the user picks. sendFeedback builds an EmailChooser, which
 * on construction queries the apps that handle mailto: links. showChooser then shows an error
 * toast when there are none, sends straight through the only one, or opens a bottom sheet grid of
 * icons and labels. Each sending path ends in sendEmail, which fills an ACTION_SEND intent with
 * device, locale, channel and version details and starts it in the chosen package.
 */
package com.norsadex.digital.timer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsadex.digital.timer.R;
import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

public class FeedbackUtils {

    /**
     * A new chooser is built on each call, so the list of email apps is queried afresh every time.
     */
    public static void sendFeedback(Context context, String feedbackText) {
        EmailChooser chooser = new EmailChooser(context);
        chooser.showChooser(feedbackText);
    }

    /**
     * Inflates its own content and then serves as the content view of the bottom sheet it owns.
     */
    public static class EmailChooser extends LinearLayout {

        private android.support.design.widget.BottomSheetDialog emailDialog;
        private List<ApplicationInfo> appList;
        private RecyclerView recyclerView;
        private String feedbackText;
        private String versionName;

        public EmailChooser(Context context) {
            this(context, null);
        }

        public EmailChooser(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public EmailChooser(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.email_chooser_layout, this);
            // Must run after inflation, because loadEmailApps looks up the recycler view inside
            // the inflated layout.
            loadEmailApps();
        }

        private void loadEmailApps() {
            // ACTION_SENDTO with a bare mailto: URI matches email handlers rather than general
            // share targets; MATCH_DEFAULT_ONLY keeps the activities that accept the default
            // category that startActivity needs.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            List<ResolveInfo> resInfos = getContext().getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
            appList = new ArrayList<>();
            // Only the application info is kept; sendEmail later targets the package, and the
            // system picks its activity.
            for (ResolveInfo resolveInfo : resInfos) {
                appList.add(resolveInfo.activityInfo.applicationInfo);
            }
            emailDialog = new android.support.design.widget.BottomSheetDialog(getContext());
            emailDialog.setContentView(this);
            recyclerView = findViewById(R.id.recycler_view);
            // Four apps per row in the chooser grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
            AppAdapter appAdapter = new AppAdapter(getContext(), appList);
            recyclerView.setAdapter(appAdapter);
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * When no version was set through setVersionName, this reads the installed package's
         * versionName; if that lookup fails, the field stays as it was, and a null shows as "null"
         * in the body. feedback becomes the recipient, while the tips_feedback_email string opens
         * the body.
         */
        public void sendEmail(Context context, String packageName, String feedback) {
            if (TextUtils.isEmpty(versionName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (!TextUtils.isEmpty(packageInfo.versionName)) {
                        versionName = packageInfo.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String feedbackEmail = context.getString(R.string.tips_feedback_email);
            String country = AppUtils.getCountry();
            String language = AppUtils.getLanguage();
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            String cpuAbi = Build.CPU_ABI;
            String channel = bbase.channel().getChannel();
            String versionString = versionName;
            String buildTime = bbase.ibc().targetAppBuildTime();
            // setType clears the mailto: data given to the constructor, so the recipient reaches
            // the mail app only through EXTRA_EMAIL.
            Intent data = new Intent(
                    Intent.ACTION_SEND, Uri.parse("mailto:" + feedback));
            data.setType("text/plain");
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{feedback});
            data.putExtra(Intent.EXTRA_SUBJECT, "[CLOCK]Feedback");
            data.putExtra(Intent.EXTRA_TEXT, feedbackEmail + "\n\n\n\n" +
                    "Country: " + country + "\n" +
                    "Language: " + language + "\n" +
                    "Manufacturer: " + manufacturer + "\n" +
                    "Model: " + model + "\n" +
                    "Release: " + osVersion + "\n" +
                    "CPU_ABI: " + cpuAbi + "\n" +
                    "Channel: " + channel + "\n" +
                    "Version: " + versionString + "." + buildTime + "\n");
            // FLAG_ACTIVITY_NEW_TASK allows the launch from a non-activity context; setPackage
            // sends the intent straight to the chosen app with no system chooser, and a failed
            // start is only logged.
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data.setPackage(packageName);
            try {
                context.startActivity(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Branches on the number of email apps: none shows feedback_error followed by the text,
         * one sends at once, and two or more open the dialog, where the send happens from the
         * adapter's click.
         */
        public void showChooser(final String txt) {
            this.feedbackText = txt;
            if (appList.size() == 0) {
                Toast.makeText(getContext(), getContext().getString(R.string.feedback_error) + txt, Toast.LENGTH_LONG).show();
                return;
            } else if (appList.size() == 1) {
                sendEmail(getContext(), appList.get(0).packageName, txt);
                return;
            }
            emailDialog.show();
        }

        /**
         * Shows each ApplicationInfo in the shared appList as an icon and label loaded through the
         * PackageManager.
         */
        private class AppAdapter extends RecyclerView.Adapter {

            private List<ApplicationInfo> apps;
            private Context context;
            private PackageManager packageManager;

            AppAdapter(Context context, List<ApplicationInfo> apps) {
                this.context = context;
                this.apps = apps;
                this.packageManager = context.getPackageManager();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_email_layout, parent, false);
                return new AppViewHolder(v);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                Drawable icon = apps.get(position).loadIcon(packageManager);
                viewHolder.icon.setImageDrawable(icon);
                CharSequence label = apps.get(position).loadLabel(packageManager);
                viewHolder.appName.setText(label);
                viewHolder.rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time through getAdapterPosition, not taken
                        // from the position given at bind time.
                        String packageName = apps.get(holder.getAdapterPosition()).packageName;
                        sendEmail(context, packageName, feedbackText);
                        // Dismissed after the send attempt, so the sheet closes whether the mail
                        // app started or the start failed.
                        emailDialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return this.apps.size();
            }
        }

        private class AppViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            ImageView icon;
            TextView appName;

            AppViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                icon = itemView.findViewById(R.id.icon);
                appName = itemView.findViewById(R.id.appName);
            }
        }
    }
}
