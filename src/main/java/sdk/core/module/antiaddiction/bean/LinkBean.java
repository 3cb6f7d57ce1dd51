/*
 * Plain holder for a rule link's label and URL, built by ResponseData and by RuleBean's parcel
 * constructor.
 */
package sdk.core.module.antiaddiction.bean;

/**
 * A rule's link: its text and the page it opens.
 */
public class LinkBean {

    public String text;
    public String url;

    public LinkBean(String text, String url) {
        this.text = text;
        this.url = url;
    }
}
