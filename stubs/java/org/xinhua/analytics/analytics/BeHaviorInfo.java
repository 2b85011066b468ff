/*
 * Stand-in for Xinhua analytics' BeHaviorInfo: one user action (its operate type code) for
 * AnalyticsAgent.setEvent.
 */
package org.xinhua.analytics.analytics;

public class BeHaviorInfo {

    private String operateType;

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
