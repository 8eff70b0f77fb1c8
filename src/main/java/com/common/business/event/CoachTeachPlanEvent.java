/*
 * Public-field carrier for lesson plan data with two ways of filling it. One constructor sets only
 * the plan id and name; the other sets the content unit, homework unit, remark and associated
 * appointment plan id. Fields not set by the chosen constructor stay null.
 */
package com.common.business.event;

public class CoachTeachPlanEvent{
    public String lessonPlanName;
    public String lessonPlanId;
    public String lessonContentUnitId;
    public String homeworkUnitId;
    public String remark;
    public String appointPlanAssociatedId;

    /**
     * The argument order is id then name, the reverse of the field declaration order.
     */
    public CoachTeachPlanEvent(String lessonPlanId,String lessonPlanName){
        this.lessonPlanId=lessonPlanId;
        this.lessonPlanName=lessonPlanName;
    }

    public CoachTeachPlanEvent(String lessonContentUnitId, String homeworkUnitId, String remark, String appointPlanAssociatedId) {
        this.lessonContentUnitId = lessonContentUnitId;
        this.homeworkUnitId = homeworkUnitId;
        this.remark = remark;
        this.appointPlanAssociatedId = appointPlanAssociatedId;
    }

    public CoachTeachPlanEvent() {
    }

}
