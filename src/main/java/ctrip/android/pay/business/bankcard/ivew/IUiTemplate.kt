package ctrip.android.pay.business.bankcard.ivew

import android.os.Bundle

/**
 * Ui Grandfather
 * Init data and init view
 */
interface IUiTemplate {

    /**
     * Init data
     */
    fun initData(savedInstanceState: Bundle?)

    /**
     * Init view
     */
    fun initView()

    /**
     * Init presenter
     */
    fun initPresenter()

}
