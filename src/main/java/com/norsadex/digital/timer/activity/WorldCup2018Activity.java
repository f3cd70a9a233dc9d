/*
 * Lets the user pick World Cup teams and turns the picks into match alarms. onCreate loads the
 * tournament data, and its state value decides whether populateTeams lists the eight groups or the
 * knockout matches of the current round; teams found in the saved selection are pre-marked. The
 * adapter reports taps through onResult, which keeps selectedTeams and the OK button in step.
 * Pressing OK saves an alarm for each unfinished, unsaved match, enabled only when a chosen team
 * plays, then stores the selection and opens the alarm list.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupAdapter;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.interfaces.StringBooleanCallback;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.WorldCup16Group;
import com.norsadex.digital.timer.model.entity.WorldCup32Group;
import com.norsadex.digital.timer.model.entity.WorldCupDataResponse;
import com.norsadex.digital.timer.model.entity.interf.IWorldCup;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.net.callback.ResultCallback;
import com.daltedex.gb.gbutils.io.StringUtils;
import com.daltedex.util.StatusBarUtil;
import com.daltedex.util.TimeFormat;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class WorldCup2018Activity extends BaseActivity implements View.OnClickListener, StringBooleanCallback {

    private ArrayList<IWorldCup> groups;
    private RecyclerView teamsRecyclerView;
    private Toolbar toolbar;
    private WorldCupAdapter adapter;
    /**
     * Tournament stage from the response. 32 means the group stage; any other value selects
     * knockout matches whose numeric type matches it.
     */
    private int state;
    private TextView okButton;
    private List<WorldCupDataResponse.Match> matches;
    /**
     * Kept in pick order. Its toString() is what gets saved and later compared, so a change in
     * order counts as a different selection.
     */
    private List<String> selectedTeams;
    /**
     * Time of the last accepted OK press, used by the 500 ms guard in onClick.
     */
    private long lastOkClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_cup2018);
        StatusBarCompat.translucentStatusBar(this, true);
        toolbar = findViewById(com.daltedex.business.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        okButton = findViewById(R.id.ok);
        // Starts disabled and greyed with text_0, and turns on with text_1 once any team is
        // selected.
        okButton.setEnabled(false);
        okButton.setBackgroundColor(getResources().getColor(R.color.text_0));
        teamsRecyclerView = findViewById(R.id.teams_recycler_view);
        groups = new ArrayList<>();
        teamsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A zero change duration stops rows from cross-fading when a selection toggles.
        teamsRecyclerView.getItemAnimator().setChangeDuration(0);
        okButton.setOnClickListener(this);
        selectedTeams = new ArrayList<>();
        StatusBarUtil.setToolbarPadding(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        DataManager.Companion.getInstance().loadWorldCupInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onWorldCupLoaded((WorldCupDataResponse) response);
            }

            @Override
            public void onFail(String errorMsg) {
                // Do nothing
            }

            public void onWorldCupLoaded(WorldCupDataResponse response){
                // The field must be set before populateTeams, because its knockout branch reads
                // this.state. When the stage differs from the saved one, the new stage is stored
                // and WorldCupAlarm.deleteAllUnEnable runs.
                state = Integer.parseInt(response.getState());
                if(Integer.parseInt(response.getState())!= PreferencesHelper.getWorldCupState()){
                    PreferencesHelper.setWorldCupState(Integer.parseInt(response.getState()));
                    WorldCupAlarm.deleteAllUnEnable(WorldCup2018Activity.this);
                }
                matches = response.getMatch();
                populateTeams(Integer.parseInt(response.getState()),response);
                // The adapter is created only after groups is filled, and it receives this
                // activity and the same stage value.
                adapter = new WorldCupAdapter(groups, WorldCup2018Activity.this, Integer.parseInt(response.getState()));
                teamsRecyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void populateTeams(int state, WorldCupDataResponse response) {
        // The saved value is List.toString() text such as "[Brazil, Spain]", so membership is a
        // substring test: contains("Spain") matches.
        String savedTeams = PreferencesHelper.getWorldCupSelectedTeam();
        // Group stage: eight fixed groups of up to four countries each. Every country found in the
        // saved text is marked and added to selectedTeams.
        if (32 == state) {
            WorldCupDataResponse.Group group = response.getGroup();
            addGroup("Group A", group.getA());
            addGroup("Group B", group.getB());
            addGroup("Group C", group.getC());
            addGroup("Group D", group.getD());
            addGroup("Group E", group.getE());
            addGroup("Group F", group.getF());
            addGroup("Group G", group.getG());
            addGroup("Group H", group.getH());
            for (int i = 0; i < groups.size(); i++) {
                WorldCup32Group worldCup32Group = (WorldCup32Group) groups.get(i);
                if(savedTeams.contains(worldCup32Group.getCountry_one())){
                    worldCup32Group.setOneSelected(true);
                    selectedTeams.add(worldCup32Group.getCountry_one());
                }if(savedTeams.contains(worldCup32Group.getCountry_two())){
                    worldCup32Group.setTwoSelected(true);
                    selectedTeams.add(worldCup32Group.getCountry_two());
                }if(savedTeams.contains(worldCup32Group.getCountry_three())){
                    worldCup32Group.setThreeSelected(true);
                    selectedTeams.add(worldCup32Group.getCountry_three());
                }if(savedTeams.contains(worldCup32Group.getCountry_four())){
                    worldCup32Group.setFourSelected(true);
                    selectedTeams.add(worldCup32Group.getCountry_four());
                }
            }
        } else {
            List<WorldCupDataResponse.Match> matches = response.getMatch();
            for (WorldCupDataResponse.Match m : matches) {
                // Non-numeric types are skipped before parseInt can throw. A match is kept when
                // its type equals the stage, or when the stage is 3 and the type is 1 or 2, so
                // stage 3 shows both of those rounds.
                if(StringUtils.isNumeric(m.getType())) {
                    if(this.state ==Integer.parseInt(m.getType())||(this.state == 3&&(Integer.parseInt(m.getType())==2||Integer.parseInt(m.getType())==1))){
                        WorldCup16Group knockoutMatch = new WorldCup16Group();
                        knockoutMatch.setCountryLeft(m.getCountryLeft());
                        knockoutMatch.setCountryRight(m.getCountryRight());
                        if (savedTeams.contains(knockoutMatch.getCountryLeft())) {
                            knockoutMatch.setLeftSelected(true);
                            selectedTeams.add(knockoutMatch.getCountryLeft());
                        }
                        if (savedTeams.contains(knockoutMatch.getCountryRight())) {
                            knockoutMatch.setRightSelected(true);
                            selectedTeams.add(knockoutMatch.getCountryRight());
                        }
                        // in state 3, matches of type 2 are put at the front of the list
                        if(this.state==3){
                            // Type-2 matches go to the front once the list is non-empty, and
                            // others go to the end. Types arriving as 1a,2a,1b,2b end up as
                            // 2b,2a,1a,1b, so type-2 matches sit in reverse order ahead of type 1.
                            if(Integer.parseInt(m.getType())==2&&groups.size()>0){
                                groups.add(0,knockoutMatch);
                            }else{
                                groups.add(knockoutMatch);
                            }
                        }else {
                            groups.add(knockoutMatch);
                        }
                    }
                }
            }
        }
        // Pre-selected teams make OK usable straight away.
        if(selectedTeams.size()>0){
            okButton.setEnabled(true);
            okButton.setBackgroundColor(getResources().getColor(R.color.text_1));
        }
    }

    /**
     * Only the first four countries fill slots one to four. Extras are ignored, and a shorter list
     * leaves the remaining slots unset.
     */
    private void addGroup(String groupName, List<String> countries) {
        WorldCup32Group group = new WorldCup32Group();
        group.setName(groupName);
        for (int i = 0; i < countries.size(); i++) {
            if (i == 0) {
                group.setCountry_one(countries.get(i));
            }
            if (i == 1) {
                group.setCountry_two(countries.get(i));
            }
            if (i == 2) {
                group.setCountry_three(countries.get(i));
            }
            if (i == 3) {
                group.setCountry_four(countries.get(i));
            }
        }
        groups.add(group);
    }

    @Override
    public void onResult(String country, boolean isSelected) {
        // Acts as a toggle. A new country is added only when isSelected is true, and a listed
        // country is removed whatever the flag says.
        if (!selectedTeams.contains(country) && isSelected) {
            selectedTeams.add(country);
        } else if (selectedTeams.contains(country)) {
            selectedTeams.remove(country);
        }

        // OK is enabled exactly while at least one team is selected.
        if(selectedTeams.size()>0){
            okButton.setEnabled(true);
            okButton.setBackgroundColor(getResources().getColor(R.color.text_1));
        }else{
            okButton.setEnabled(false);
            okButton.setBackgroundColor(getResources().getColor(R.color.text_0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedTeams != null) {
            selectedTeams.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.ok){
            // Presses within 500 ms of the last accepted one are ignored, so a double tap does not
            // save alarms twice.
            if (System.currentTimeMillis() - lastOkClickTime < 500) {
                return;
            }
            lastOkClickTime = System.currentTimeMillis();
            // A match gets an alarm only if its finish value is 0 and its date-plus-left-country
            // key is not in this stored text; the alarm carries that same key.
            String finishedMatches = PreferencesHelper.getWorldCupRingFinish();
            for (WorldCupDataResponse.Match m : matches) {
                if (Integer.parseInt(m.getFinish()) == 0) {
                    if (!finishedMatches.contains(m.getDate() + m.getCountryLeft())) {
                        WorldCupAlarm alarm = new WorldCupAlarm();
                        alarm.setBeijingDate(m.getDate());
                        // The date string is kept as text and also converted to epoch millis
                        // through TimeFormat.parseGmt8ToMillis.
                        alarm.setTime(TimeFormat.parseGmt8ToMillis(m.getDate()));
                        alarm.setMatchTimeAndLeft(m.getDate() + m.getCountryLeft());
                        // A chosen team is always put on the left: with Spain selected, Portugal v
                        // Spain becomes Spain v Portugal and is enabled. If both sides are chosen,
                        // the left one stays left; if neither is, the original order is kept and
                        // the alarm is saved disabled.
                        if (selectedTeams.contains(m.getCountryLeft()) || selectedTeams.contains(m.getCountryRight())) {
                            String countryA;
                            if (selectedTeams.contains(m.getCountryLeft())) {
                                countryA = m.getCountryLeft();
                            } else {
                                countryA = m.getCountryRight();
                            }
                            String countryB;
                            if(m.getCountryLeft().equals(countryA)){
                                countryB = m.getCountryRight();
                            }else {
                                countryB = m.getCountryLeft();
                            }
                            alarm.setCountryLeft(countryA);
                            alarm.setCountryRight(countryB);
                            alarm.setScore(m.getScore());
                            alarm.setEnable(true);
                        } else {
                            alarm.setCountryLeft(m.getCountryLeft());
                            alarm.setCountryRight(m.getCountryRight());
                            alarm.setScore(m.getScore());
                            alarm.setEnable(false);
                        }
                        WorldCupAlarm.save(this, alarm);
                    }
                }
            }
            String lastSelected = PreferencesHelper.getWorldCupSelectedTeam();
            // The old value is read first so it can be compared once the new toString() is stored.
            PreferencesHelper.setWorldCupSelectedTeam(selectedTeams.toString());
            Navigator.openWorldCupAlarm(this);
            UsageConstant.pv("/APP/WORLDCUP_TEAM_NUM", String.valueOf(selectedTeams.size()));
            // A change flag is sent only when an earlier selection exists. "[Brazil]" followed by
            // "[Brazil, Spain]" logs 1, identical text logs 0, and a first save logs neither.
            if (!TextUtils.isEmpty(lastSelected) && !(lastSelected.equals(selectedTeams.toString()))) {
                UsageConstant.pv("/APP/WORLDCUP_TEAM_CHANGE", "1");
            } else if(!TextUtils.isEmpty(lastSelected) && lastSelected.equals(selectedTeams.toString())){
                UsageConstant.pv("/APP/WORLDCUP_TEAM_CHANGE", "0");
            }
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow behaves as the system back before super handles the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
