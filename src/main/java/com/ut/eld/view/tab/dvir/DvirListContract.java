package com.ut.eld.view.tab.dvir;

import com.ut.eld.api.model.DVIR;
import com.ut.eld.view.BasePresenter;

import java.util.List;

/**
 * Contract between the DVIR list tab and its presenter.
 */
public interface DvirListContract {

  interface Presenter extends BasePresenter {

    void onAddNewDvir();
  }

  interface View {

    /**
     * The DVIRs of the selected day; may be null, which the view shows like an empty list.
     */
    void renderDvirItems(List<DVIR> items);
  }
}
