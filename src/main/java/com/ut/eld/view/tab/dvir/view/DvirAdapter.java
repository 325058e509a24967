/*
 * RecyclerView adapter that shows saved DVIR reports, one row per item, built on AbsAdapter, whose
 * getItem the holder uses to find the report behind a row. Each DvirHolder fills its row with the
 * vehicle, status text and colour, and the time in the home terminal zone. It also fills in the
 * location, the description and the driver and mechanic signature icons. The edit button appears
 * only for reports with open defects. Row clicks go to the EditDvirListener given at construction:
 * edit, delete, and opening the full description when the visible text is cut off.
 */
package com.ut.eld.view.tab.dvir.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.shared.AbsAdapter;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.dvir.data.DvirStatus;

import org.joda.time.DateTime;

public class DvirAdapter extends AbsAdapter<DVIR, DvirAdapter.DvirHolder> {

  private static final String TAG = DvirAdapter.class.getSimpleName();
  /**
   * Used to resolve status colours in setStatusColor.
   */
  Context context;
  private EditDvirListener listener;

  public DvirAdapter(EditDvirListener listener, Context context) {
    Log.d(TAG, "DvirAdapter.constructor");
    this.listener = listener;
    this.context = context;
  }

  @Override
  protected DvirHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    Log.d(TAG, "createHolder");
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_dvir_redesign, parent, false);
    return new DvirHolder(v);
  }

  @Override
  protected void bind(@NonNull DvirHolder holder, @NonNull DVIR item) {
    Log.d(TAG, "bind");
    holder.bind(item);
  }

  /**
   * Converts to the home terminal zone and formats as a 12-hour time with the zone's short name;
   * for example, 14:05 UTC in a UTC-5 zone becomes 09:05 PM turned into 09:05 AM plus the zone
   * name.
   */
  @NonNull
  public static String format(@NonNull DateTime dateTime) {
    DateTime jobTime = dateTime.withZone(DateTimeUtil.getHomeTerminalTimeZone());
    return jobTime.toString("hh:mm a z");
  }

  class DvirHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_vehicle_name)
    TextView vehicleId;
    @BindView(R.id.tv_status)
    TextView status;
    @BindView(R.id.tv_time)
    TextView time;
    @BindView(R.id.tv_location)
    TextView location;
    @BindView(R.id.tv_description)
    TextView description;
    @BindView(R.id.iv_driver_sign_status)
    AppCompatImageView ivDriverSignStatus;
    @BindView(R.id.iv_mech_sign_status)
    AppCompatImageView ivMechSignStatus;
    @BindView(R.id.btn_edit)
    View btnEdit;
    @BindView(com.master.eld.R.id.divider)
    View divider;

    /**
     * Cached per holder and loaded on first use by the getters below, so rebinding a row does not
     * reload the icons.
     */
    private Drawable successDrawable;
    private Drawable errorDrawable;

    DvirHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * A null item leaves the row showing whatever it last displayed, because nothing is reset.
     */
    void bind(@Nullable DVIR item) {
      if (item == null) {
        return;
      }

      vehicleId.setText(item.getVehicleId());
      status.setText(toStringStatus(item.getStatus()));
      time.setText(format(item.getTime()));
      location.setText(item.getLocation());
      setStatusColor(item.getStatus());

      description.setText(item.getDescription());

      // An empty or null signature shows the not-signed icon; any other value shows the signed
      // one.
      ivDriverSignStatus.setImageDrawable(
          TextUtils.isEmpty(item.getDriverSign().getSign())
              ? getErrorDrawable()
              : getSuccessDrawable());

      ivMechSignStatus.setImageDrawable(
          TextUtils.isEmpty(item.getMechanicSign().getSign())
              ? getErrorDrawable()
              : getSuccessDrawable());
    }

    @OnClick(R.id.btn_edit)
    void onEditDvirClick() {
      // The position is read at click time rather than bind time, so it follows moves in the list;
      // a null item is ignored.
      int position = getAdapterPosition();

      DVIR item = getItem(position);
      if (listener != null && item != null) {
        listener.onEditDvir(item);
      }
    }

    @OnClick(R.id.btn_delete)
    void deleteDvir() {
      if (listener != null) {
        int position = getAdapterPosition();
        DVIR item = getItem(position);
        if (item != null)
          listener.onDeleteDvir(item);
      }
    }

    private Drawable getSuccessDrawable() {
      if (successDrawable == null) {
        successDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_driver_sign_done);
      }
      return successDrawable;
    }

    private Drawable getErrorDrawable() {
      if (errorDrawable == null) {
        errorDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_driver_sign_do);
      }
      return errorDrawable;
    }

    /**
     * WorkOnIt and NotFixed rows are red and editable. Fixed rows use their own colour and hide
     * edit. None and any other status use the normal colour and hide edit together with its
     * divider.
     */
    private void setStatusColor(DvirStatus dvirStatus){
      switch (dvirStatus){
        case WorkOnIt:
        case NotFixed:
          status.setTextColor(context.getResources().getColor(R.color.red));
          setEditVisible(true);
          break;
        case Fixed:
          status.setTextColor(context.getResources().getColor(R.color.colorDvirFixed));
          setEditVisible(false);
          break;
        default:
          status.setTextColor(context.getResources().getColor(R.color.dvirNormalText));
          setEditVisible(false);

      }
    }

    private void setEditVisible(boolean visible){
      if (visible){
        btnEdit.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
      } else {
        btnEdit.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
      }
    }

    @OnClick(R.id.tv_description)
    void descriptionClick() {
      Layout layout = description.getLayout();
      if (layout != null) {
        // The layout is null before the text has been laid out, so a tap at that point does
        // nothing.
        int lines = layout.getLineCount();

        if (lines > 0) {
          // Only open the full text when the last visible line is ellipsized
          int ellipsizeCount = layout.getEllipsisCount(lines - 1);
          if (ellipsizeCount > 0) {
            listener.onOpenFullText(description.getText().toString());
          }
        }
      }
    }

    /**
     * Display text for each status; the default covers any value outside the four named cases.
     */
    private String toStringStatus(DvirStatus status) {
      switch (status) {

        case None:
          return "No defects found";
        case Fixed:
          return "Fixed";
        case NotFixed:
          return "Not Fixed";
        case WorkOnIt:
          return "Working On It";
        default:
          return "None";
      }
    }
  }

  /**
   * Row callbacks: the row's report is passed for edit and delete, and the full description text
   * is passed when it was truncated.
   */
  public interface EditDvirListener {

    void onEditDvir(@Nullable DVIR dvir);

    void onDeleteDvir(DVIR dvir);

    void onOpenFullText(String description);
  }
}
