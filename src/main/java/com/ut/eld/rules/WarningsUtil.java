/*
 * Turns the remaining time of four hours-of-service limits into a list of Warning objects. One
 * shared instance keeps one warning per limit between calls. While a limit's time left stays at or
 * below Const.ONE_HR, the same Warning object, with the same random id, is reused and only its
 * time left changes. Once the limit recovers, or sleeper-berth time clears it, the object is
 * dropped and a later warning gets a new id. checkForWarnings rebuilds the list on each call, and
 * getWarnings returns that same list.
 */
package com.ut.eld.rules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.Warning;
import com.ut.eld.enums.ViolationType;
import com.ut.eld.shared.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WarningsUtil {
    private static final String TAG = "WarningsUtil";
    @NonNull
    private List<Warning> warnings = new ArrayList<>();
    @Nullable
    private Warning eightHrsWarning;
    @Nullable
    private Warning elevenHrsWarning;
    @Nullable
    private Warning fourteenHrsWarning;
    @Nullable
    private Warning seventyHrsWarning;

    // Singleton holder
    private static class Holder {
        /**
         * Created when getInstance first touches Holder; JVM class initialization makes this lazy
         * and run once.
         */
        static final WarningsUtil INSTANCE = new WarningsUtil();
    }

    @NonNull
    public static WarningsUtil getInstance() {
        return Holder.INSTANCE;
    }

    private WarningsUtil() {
    }

    /**
     * Clears the shared list, then runs the eight, eleven, fourteen and seventy hour checks in
     * that order, so warnings appear in that order. The returned list is the field itself and is
     * emptied by the next call or by clear(), so a caller that keeps it sees it change.
     */
    @NonNull
    public List<Warning> checkForWarnings(long eightHoursRulesLeft,
                                          long eleven,
                                          long fourteen,
                                          long seventy,
                                          long continuousHosInSleeperBerthInRow) {
        warnings.clear();
        checkForEightHoursWarnings(eightHoursRulesLeft);
        checkForElevenHoursWarnings(eleven, continuousHosInSleeperBerthInRow);
        checkForFourteenHoursWarnings(fourteen, continuousHosInSleeperBerthInRow);
        checkForSeventyHoursWarning(seventy, continuousHosInSleeperBerthInRow);
        return warnings;
    }

    public void clear() {
        warnings.clear();
    }

    /**
     * The warnings of the last check, the same list checkForWarnings returned.
     */
    @NonNull
    public List<Warning> getWarnings() {
        return warnings;
    }

    /**
     * No sleeper-berth condition applies here: any time left at or below Const.ONE_HR, including
     * zero or negative, raises the warning.
     */
    private void checkForEightHoursWarnings(long timeLeft) {
        if (timeLeft <= Const.ONE_HR) {
            if (eightHrsWarning == null) {
                eightHrsWarning = createWarning(ViolationType.EIGHT_HOURS_VIOLATION, timeLeft);
                addOrUpdateWarning(eightHrsWarning);
            } else {
                eightHrsWarning.setTimeLeft(timeLeft);
            }
            addOrUpdateWarning(eightHrsWarning);
        } else {
            eightHrsWarning = null;
        }
    }

    private void checkForElevenHoursWarnings(long eleven, long continuousHosInSleeperBerthInRow) {
        if (eleven <= Const.ONE_HR) {
            // Sleeper-berth time in a row of at least Const.TEN_HOURS_MILLIS suppresses the
            // warning and drops the stored one, even when eleven is under the threshold.
            if (continuousHosInSleeperBerthInRow < Const.TEN_HOURS_MILLIS) {
                if (elevenHrsWarning == null) {
                    elevenHrsWarning = createWarning(ViolationType.ELEVEN_HOURS_VIOLATION, eleven);
                } else {
                    elevenHrsWarning.setTimeLeft(eleven);
                }
                addOrUpdateWarning(elevenHrsWarning);
            } else {
                elevenHrsWarning = null;
            }
        } else {
            elevenHrsWarning = null;
        }
    }

    private void checkForFourteenHoursWarnings(long fourteen, long continuousHosInSleeperBerthInRow) {
        if (fourteen <= Const.ONE_HR) {
            if (continuousHosInSleeperBerthInRow < Const.TEN_HOURS_MILLIS) {
                if (fourteenHrsWarning == null) {
                    fourteenHrsWarning = createWarning(ViolationType.FOURTEEN_HOURS_VIOLATION, fourteen);
                } else {
                    fourteenHrsWarning.setTimeLeft(fourteen);
                }
                addOrUpdateWarning(fourteenHrsWarning);
            } else {
                fourteenHrsWarning = null;
            }
        } else {
            fourteenHrsWarning = null;
        }
    }

    private void checkForSeventyHoursWarning(long seventyHr, long continuousHosInSleeperBerthInRow) {
        if (seventyHr <= Const.ONE_HR) {
            // Here the reset needs Const.THIRTY_FOUR_HRS_MILLIS of sleeper-berth time in a row,
            // not the ten hours used by the eleven and fourteen hour checks.
            if (continuousHosInSleeperBerthInRow >= Const.THIRTY_FOUR_HRS_MILLIS) {
                seventyHrsWarning = null;
            } else {
                if (seventyHrsWarning == null) {
                    seventyHrsWarning = createWarning(ViolationType.SEVENTY_HOURS_HOURS_VIOLATION, seventyHr);
                } else {
                    seventyHrsWarning.setTimeLeft(seventyHr);
                }
                addOrUpdateWarning(seventyHrsWarning);
            }
        } else {
            seventyHrsWarning = null;
        }
    }

    /**
     * Membership uses Warning.equals. A new warning is appended; for one already listed, the
     * listed entry takes the shown flag, last-shown time and time left from the given one.
     */
    private void addOrUpdateWarning(@NonNull Warning warning) {
        if (!warnings.contains(warning)) {
            warnings.add(warning);
        } else {
            int warningIndex = warnings.indexOf(warning);
            if (warningIndex >= 0) {
                Warning existingWarning = warnings.get(warningIndex);
                existingWarning.setShown(warning.isShown());
                existingWarning.setLastShownMillis(warning.getLastShownMillis());
                existingWarning.setTimeLeft(warning.getTimeLeft());
            }
        }
    }

    @NonNull
    private Warning createWarning(@NonNull ViolationType type, long timeLeft) {
        Warning w = new Warning();
        // A fresh random id marks each new warning episode; later updates keep the id.
        w.setId(UUID.randomUUID().toString());
        w.setTimeLeft(timeLeft);
        w.setType(type);
        return w;
    }
}
