/*
 * Fills a recap of worked hours in seven columns from a list of HistoryDay records, plus worked
 * and available totals. The list overload takes the seven indexes that follow gotDays. It formats
 * each one as worked hours and minutes above a "MMM dd" date. It then passes the seven strings to
 * the String overload, which puts the highest index in the first column. An index at or past the
 * end of the list gives an empty column.
 */
package com.ut.eld.view.inspectionModule.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ut.eld.R;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.List;
import java.util.Locale;

public class OfflineReportRecapViewHolder extends RecyclerView.ViewHolder {

  private static final String TAG = OfflineReportRecapViewHolder.class.getSimpleName();

  private TextView tv1;
  private TextView tv2;
  private TextView tv3;
  private TextView tv4;
  private TextView tv5;
  private TextView tv6;
  private TextView tv7;
  private TextView tvWorked;
  private TextView tvAvailable;

  public OfflineReportRecapViewHolder(View itemView) {
    super(itemView);
    tv1 = itemView.findViewById(R.id.tv_1);
    tv2 = itemView.findViewById(R.id.tv_2);
    tv3 = itemView.findViewById(R.id.tv_3);
    tv4 = itemView.findViewById(R.id.tv_4);
    tv5 = itemView.findViewById(R.id.tv_5);
    tv6 = itemView.findViewById(R.id.tv_6);
    tv7 = itemView.findViewById(R.id.tv_7);

    tvWorked = itemView.findViewById(R.id.tv_worked);
    tvAvailable = itemView.findViewById(R.id.tv_available);
  }

  public void bind(@NonNull List<HistoryDay> days, int gotDays, long available, long worked) {
    Logger.d(TAG, "bind :: days size " + days.size());

    String s1, s2, s3, s4, s5, s6, s7;

    // Pre-incrementing the int parameter changes only the local copy, so the indexes are gotDays+1
    // through gotDays+7; gotDays 2 gives indexes 3 to 9.
    int _1day = ++gotDays;
    int _2day = ++gotDays;
    int _3day = ++gotDays;
    int _4day = ++gotDays;
    int _5day = ++gotDays;
    int _6day = ++gotDays;
    int _7day = ++gotDays;

    // Each string is empty when its index is not below days.size(); with 7 days and gotDays 2,
    // indexes 3 to 6 are filled and 7 to 9 are empty.
    s7 = _7day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_7day).realmGet$worked()) + "\n" + days.get(_7day).getDateTime().toString("MMM dd", Locale.US) : "";
    s6 = _6day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_6day).realmGet$worked()) + "\n" + days.get(_6day).getDateTime().toString("MMM dd", Locale.US) : "";
    s5 = _5day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_5day).realmGet$worked()) + "\n" + days.get(_5day).getDateTime().toString("MMM dd", Locale.US) : "";
    s4 = _4day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_4day).realmGet$worked()) + "\n" + days.get(_4day).getDateTime().toString("MMM dd", Locale.US) : "";
    s3 = _3day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_3day).realmGet$worked()) + "\n" + days.get(_3day).getDateTime().toString("MMM dd", Locale.US) : "";
    s2 = _2day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_2day).realmGet$worked()) + "\n" + days.get(_2day).getDateTime().toString("MMM dd", Locale.US) : "";
    s1 = _1day < days.size() ?
        DateTimeUtil.formatHhMm(days.get(_1day).realmGet$worked()) + "\n" + days.get(_1day).getDateTime().toString("MMM dd", Locale.US) : "";

    // The totals use the same DateTimeUtil.formatHhMm formatting as the daily values.
    tvWorked.setText(DateTimeUtil.formatHhMm(worked));
    tvAvailable.setText(DateTimeUtil.formatHhMm(available));
    bind(s1, s2, s3, s4, s5, s6, s7);
  }

  // Fills the columns in reverse order: the last argument goes to the first column
  public void bind(@NonNull String s1, @NonNull String s2, @NonNull String s3, @NonNull String s4,
                   @NonNull String s5, @NonNull String s6, @NonNull String s7) {
    // In the gotDays 2 case with 7 days, tv1 to tv3 stay blank, tv4 shows index 6 and tv7 shows
    // index 3.
    tv1.setText(s7);
    tv2.setText(s6);
    tv3.setText(s5);
    tv4.setText(s4);
    tv5.setText(s3);
    tv6.setText(s2);
    tv7.setText(s1);
  }
}
