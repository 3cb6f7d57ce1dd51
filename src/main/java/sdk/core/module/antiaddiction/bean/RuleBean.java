/*
 * Rule data that can travel in a Parcel. writeToParcel writes type, content, priority and time,
 * then a 1 or 0 flag for the link followed by its text and url, then the details list, then the
 * button count and each button's text and action. The Parcel constructor reads them back in
 * exactly that order, so a field added to one side must be added at the same place in the other.
 */
package sdk.core.module.antiaddiction.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A play-time rule: type 1 shows the rule dialog, type 2 the float tip. A scheduled rule shows
 * when the played seconds reach its time.
 */
public class RuleBean implements Parcelable {

    public int type;
    public String content;
    public LinkBean link;
    public int priority;
    public int time;
    public List<String> details = new ArrayList<>();
    public List<ButtonBean> buttons = new ArrayList<>();

    public RuleBean() {
    }

    protected RuleBean(Parcel in) {
        type = in.readInt();
        content = in.readString();
        priority = in.readInt();
        time = in.readInt();
        // The flag says whether link strings follow, so a null link stays null after the round
        // trip.
        if (in.readInt() == 1) {
            link = new LinkBean(in.readString(), in.readString());
        }
        // readStringList appends to the list that the field initializer created.
        in.readStringList(details);
        // The count tells how many text and action pairs follow.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            buttons.add(new ButtonBean(in.readString(), in.readInt()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(priority);
        dest.writeInt(time);
        dest.writeInt(link != null ? 1 : 0);
        if (link != null) {
            dest.writeString(link.text);
            dest.writeString(link.url);
        }
        dest.writeStringList(details);
        dest.writeInt(buttons.size());
        for (ButtonBean button : buttons) {
            dest.writeString(button.text);
            dest.writeInt(button.action);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out link, details and buttons.
        return "RuleBean{type=" + type + ", content='" + content + "', priority=" + priority + ", time=" + time + '}';
    }

    public static final Creator<RuleBean> CREATOR = new Creator<RuleBean>() {
        @Override
        public RuleBean createFromParcel(Parcel in) {
            return new RuleBean(in);
        }

        @Override
        public RuleBean[] newArray(int size) {
            return new RuleBean[size];
        }
    };
}
