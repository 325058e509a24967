/*
 * Contract for starting driving mode, writing driving start and finish, and offering the pc reset
 * dialog.
 */
package com.ut.eld.services

interface EldDrivingUiStarter {

    fun writeDriving()

    fun writeFinishDriving()

    fun startDriving()

    fun tryToShowPcResetDialog()

}
