// Stand-in for the ad networks' interstitial screen behind the eldedor mediation (not served):
// shows the plain popup material's texts, its call to action and a close button.
package com.eldedor.android.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupActivity extends Activity {
    private PlainMaterial material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        material = PlainMaterial.popup;
        if (material == null) {
            finish();
            return;
        }
        material.activity = this;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(PlainMaterial.COLOR);
        TextView title = new TextView(this);
        title.setText(material.getTitle());
        layout.addView(title);
        TextView description = new TextView(this);
        description.setText(material.getDescription());
        layout.addView(description);
        Button action = new Button(this);
        action.setText(material.getActionTitle());
        action.setOnClickListener(v -> material.click());
        layout.addView(action);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> material.close());
        layout.addView(close);
        setContentView(layout);
    }
}
