/*
 * Copies point deduction rules from the HTTP model PointQueryInfo into the server model
 * PointQueryInformationModel, field by field, with no values changed.
 */
package ctrip.android.pay.utils

import ctrip.android.pay.foundation.http.model.PointQueryInfo
import ctrip.android.pay.foundation.server.model.PointQueryInformationModel

object TransUtils {

    /**
     * A null input still returns a new model, with every field set to null rather than the result
     * being null.
     */
    fun convertPoint(pointQueryInfoModel: PointQueryInfo?): PointQueryInformationModel {
        val pointQueryInformationModel = PointQueryInformationModel()
        pointQueryInformationModel.atMostAmount = pointQueryInfoModel?.atMostAmount
        pointQueryInformationModel.pointCountStep = pointQueryInfoModel?.pointCountStep
        pointQueryInformationModel.pointCountAmount = pointQueryInfoModel?.pointCountAmount
        pointQueryInformationModel.atMostPercent = pointQueryInfoModel?.atMostPercent
        pointQueryInformationModel.atLeastAmount = pointQueryInfoModel?.atLeastAmount
        pointQueryInformationModel.pointsAmount = pointQueryInfoModel?.pointsAmount
        // ruleId and, below, caption are the only fields whose names differ between the two
        // models; they fill pointRuleId and ruleDesc.
        pointQueryInformationModel.pointRuleId = pointQueryInfoModel?.ruleId
        pointQueryInformationModel.ruleName = pointQueryInfoModel?.ruleName
        pointQueryInformationModel.ruleDescTitle = pointQueryInfoModel?.ruleDescTitle
        pointQueryInformationModel.ruleDesc = pointQueryInfoModel?.caption
        pointQueryInformationModel.ruleTip = pointQueryInfoModel?.ruleTip
        return pointQueryInformationModel
    }

}
