/*
 * Fills its public fields from a play-time report's result object, turning each rule object into a
 * RuleBean with its link, details and buttons. Every key is read with opt calls, so parse replaces
 * all fields: a missing number becomes 0, a missing list becomes empty, and a missing token or
 * defaultRule becomes null. The lists start empty, so getRemindBeans never returns null, even
 * before parse.
 */
package sdk.core.module.antiaddiction.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "result" of a play-time report:
 * <pre>
 * {"token": "...", "ageState": 1, "playDuration": 600, "beatInterval": 60,
 *  "rules": [rule, ...], "currentRules": [rule, ...], "defaultRule": rule}
 * rule: {"type": 1, "content": "html", "priority": 0, "time": 900, "details": ["html", ...],
 *        "link": {"text": "...", "url": "..."}, "buttons": [{"text": "...", "action": 2}, ...]}
 * </pre>
 * ageState 1 is an adult; playDuration and a rule's time are played seconds; rules are those
 * still to come, shown when the played seconds reach their time; currentRules apply now.
 */
public class ResponseData {

    public String token;
    public int ageState;
    public int playDuration;
    public int beatInterval;
    public List<RuleBean> ruleBeans = new ArrayList<>();
    public List<RuleBean> currentBeans = new ArrayList<>();
    public RuleBean defaultBean;

    /**
     * A null result leaves everything as it was.
     */
    public void parse(JSONObject result) {
        if (result == null) {
            return;
        }
        // The null fallback keeps a missing token null.
        token = result.optString("token", null);
        ageState = result.optInt("ageState");
        playDuration = result.optInt("playDuration");
        beatInterval = result.optInt("beatInterval");
        ruleBeans = parseRules(result.optJSONArray("rules"));
        currentBeans = parseRules(result.optJSONArray("currentRules"));
        defaultBean = parseRule(result.optJSONObject("defaultRule"));
    }

    public int getAgeState() {
        return ageState;
    }

    /**
     * The rules still to come.
     */
    public List<RuleBean> getRemindBeans() {
        return ruleBeans;
    }

    private static List<RuleBean> parseRules(JSONArray array) {
        List<RuleBean> rules = new ArrayList<>();
        // A missing array gives an empty list. An element that is not an object becomes a null
        // entry, since parseRule returns null for it.
        for (int i = 0; array != null && i < array.length(); i++) {
            rules.add(parseRule(array.optJSONObject(i)));
        }
        return rules;
    }

    private static RuleBean parseRule(JSONObject json) {
        if (json == null) {
            return null;
        }
        RuleBean rule = new RuleBean();
        rule.type = json.optInt("type");
        rule.content = json.optString("content");
        rule.priority = json.optInt("priority");
        rule.time = json.optInt("time");
        JSONObject link = json.optJSONObject("link");
        if (link != null) {
            // A link object missing its text or url still makes a LinkBean, with empty strings for
            // the missing parts.
            rule.link = new LinkBean(link.optString("text"), link.optString("url"));
        }
        JSONArray details = json.optJSONArray("details");
        // A missing details or buttons array leaves the lists that RuleBean created empty.
        for (int i = 0; details != null && i < details.length(); i++) {
            rule.details.add(details.optString(i));
        }
        JSONArray buttons = json.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject button = buttons.optJSONObject(i);
            rule.buttons.add(new ButtonBean(button.optString("text"), button.optInt("action")));
        }
        return rule;
    }
}
