/*
 * Shows a list of world-cup entries and picks one of three row types from each entry's
 * getWorldCupType and the column count given at construction. getItemViewType and
 * onCreateViewHolder share the type codes. Every holder receives the listener and this adapter,
 * and only the titled group holder also gets the column count. Binding passes the entry and its
 * position to whichever holder type was created.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.WorldCup16GroupViewHolder;
import com.norsadex.digital.timer.skin.WorldCup16MatchViewHolder;
import com.norsadex.digital.timer.skin.WorldCup32GroupViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.interfaces.StringBooleanCallback;
import com.norsadex.digital.timer.model.entity.interf.IWorldCup;

import java.util.List;

public class WorldCupAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private List<IWorldCup> worldCups;
    private StringBooleanCallback worldCupListener;
    /**
     * Decides titles for type 1 entries: with 3, every such row has a title, and with any other
     * value only the first row does.
     */
    private int columnCount;

    public WorldCupAdapter(List<IWorldCup> worldCups, StringBooleanCallback worldCupListener, int columnCount) {
        this.worldCups = worldCups;
        this.columnCount = columnCount;
        this.worldCupListener = worldCupListener;
    }

    // view types: 200 group of 32, 201 group of 16 with title, 202 group of 16 without title
    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 200) {
            return new WorldCup32GroupViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_world_cup_group_2018, parent, false),
                    worldCupListener,
                    this);
        } else if (viewType == 202) {
            final View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_world_cup_group_no_title, parent, false);
            return new WorldCup16MatchViewHolder(view, worldCupListener, this);
        } else if (viewType == 201) {
            final View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_world_cup_group_with_title, parent, false);
            return new WorldCup16GroupViewHolder(view, worldCupListener, columnCount, this);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        if (viewHolder instanceof WorldCup32GroupViewHolder) {
            ((WorldCup32GroupViewHolder) viewHolder).bind(worldCups.get(position), position);
        }
        if (viewHolder instanceof WorldCup16MatchViewHolder) {
            ((WorldCup16MatchViewHolder) viewHolder).bind(worldCups.get(position), position);
        }
        if (viewHolder instanceof WorldCup16GroupViewHolder) {
            ((WorldCup16GroupViewHolder) viewHolder).bind(worldCups.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return worldCups != null ? worldCups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With columnCount 2 and three type 1 entries, positions 0, 1 and 2 give 201, 202 and 202;
        // with columnCount 3 all give 201. Type 0 entries give 200.
        if (worldCups.get(position).getWorldCupType() == 0) {
            return 200;
        } else if (worldCups.get(position).getWorldCupType() == 1) {
            if (columnCount == 3) {
                return 201;
            }
            // 第一项带标题
            if (position == 0) {
                return 201;
            } else { // 其余项不带标题
                return 202;
            }
        }
        // Other entry types fall back to the base adapter's type.
        return super.getItemViewType(position);
    }
}
