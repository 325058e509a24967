/*
 * Shows the driverInfos of an OfflineReport as key and value pairs in a nested grid with two
 * columns. The constructor binds the inner RecyclerView and sets its layout and dividers. It also
 * attaches one adapter, which the holder keeps for its whole life. Each bind passes the report to
 * that adapter, which replaces its report reference and redraws. Row count and cell content both
 * come from report.driverInfos by position.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.view.inspectionModule.Info;
import com.ut.eld.view.inspectionModule.view.OfflineReport;

public class OffineReportDriverInfoViewHolder extends BaseOfflineReportHolder {

  /**
   * Created once per holder and reused for every bind, so binding another report only replaces the
   * adapter's report reference.
   */
  private DriverInfoAdapter adapter = new DriverInfoAdapter();

  @BindView(R.id.rec_view_driver_info)
  RecyclerView recyclerView;

  public OffineReportDriverInfoViewHolder(View itemView) {
    super(itemView);
    // Must run before recyclerView is used below, because this call fills that field from the item
    // view.
    ButterKnife.bind(this, itemView);

    // With two spans the infos fill the grid two per row, so 5 entries give 3 rows and the last
    // row has one cell.
    GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
    recyclerView.setLayoutManager(layoutManager);

    // One decoration uses the HORIZONTAL orientation with the vertical divider drawable, and the
    // next uses VERTICAL with the horizontal drawable, so lines are drawn in both directions
    // around the grid cells.
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL);
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.vertical_divider));
    recyclerView.addItemDecoration(dividerItemDecoration);

    dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.horizontal_divider));

    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void bind(OfflineReport report) {
    super.bind(report);
    adapter.refresh(report);
  }

  private class DriverInfoAdapter extends RecyclerView.Adapter {

    @Nullable
    private OfflineReport report;

    public void refresh(@NonNull OfflineReport report) {
      this.report = report;
      notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_driver_info_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof Holder) {
        if (report != null) {
          Info info = report.driverInfos.get(position);
          // A null entry is skipped, and the recycled row keeps the key and value it showed
          // before.
          if (info != null)
            ((Holder) holder).bind(info);
        }
      }
    }

    @Override
    public int getItemCount() {
      // Until the first refresh there is no report, so the grid is empty.
      return report == null ? 0 : report.driverInfos.size();
    }
  }

  private static class Holder extends RecyclerView.ViewHolder {
    TextView tvKey;
    TextView tvValue;

    Holder(View itemView) {
      super(itemView);
      tvKey = itemView.findViewById(R.id.tv_key);
      tvValue = itemView.findViewById(R.id.tv_value);
    }

    public void bind(@NonNull Info info) {
      tvKey.setText(info.getKey());
      tvValue.setText(info.getValue());
    }
  }
}
