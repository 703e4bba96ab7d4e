/*
 * Holds one score action: app, user, type, add time, content id and score strings.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class UpdateScoreAction extends Model {
    public String appid;
    public String uid;
    public String type;
    public String addTime;
    public String contentId;
    public List<String> score;
}
