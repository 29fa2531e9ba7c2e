/*
 * Collects the outcome of an attribute update: notifications for the whole request, notifications
 * keyed per attribute, an optional SubResponse answer and an optional commit result. The two
 * collections start empty rather than null. The answer and the commit result stay null until set.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.SubResponse;
import com.lanvebex.properties.itf.ENOeditattributeCommitResult;
import com.lanvebex.properties.models.NotificationBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateResult {
    private List<NotificationBase> globalNotifications= new ArrayList<NotificationBase>();
    private Map<String, NotificationBase> attributesNotification=new HashMap<String, NotificationBase>();
    private SubResponse answer=null;
    private ENOeditattributeCommitResult commitResult=null;
    
    public List<NotificationBase> getGlobalNotifications() {
        return globalNotifications;
    }
    /**
     * Replacing the list swaps the instance, so a reference obtained earlier from the getter no
     * longer sees later additions. Passing null makes the getter return null.
     */
    public void setGlobalNotifications(List<NotificationBase> globalNotifications) {
        this.globalNotifications = globalNotifications;
    }
    public Map<String, NotificationBase> getAttributesNotification() {
        return attributesNotification;
    }
    /**
     * The same applies to the map: setting null here makes getAttributesNotification return null.
     */
    public void setAttributesNotification(Map<String, NotificationBase> attributesNotification) {
        this.attributesNotification = attributesNotification;
    }
    public ENOeditattributeCommitResult getCommitResult() {
        return commitResult;
    }
    public void setCommitResult(ENOeditattributeCommitResult commitResult) {
        this.commitResult = commitResult;
    }
    public SubResponse getAnswer() {
        return answer;
    }
    public void setAnswer(SubResponse answer) {
        this.answer = answer;
    }
    
}
