package de.elmero.meinsalus.data.storage_room.clinics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

/**
 * A clinic as listed in the assets file clinics/data.json (read by Gson with dashed names, e.g.
 * "logo-color"). The logo is the name of a drawable.
 */
public class Clinic implements Parcelable {
    public static final Creator<Clinic> CREATOR = new Creator<Clinic>() {
        @Override
        public Clinic createFromParcel(Parcel source) {
            return new Clinic(source);
        }

        @Override
        public Clinic[] newArray(int size) {
            return new Clinic[size];
        }
    };

    private String id;
    private String name;
    private String logo;
    private String logoColor;

    public Clinic() {
    }

    protected Clinic(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.logoColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.logoColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    /**
     * @return the logo drawable, or null if the app has no drawable of that name
     */
    public Drawable getLogoDrawable(Context context) {
        int resId = logo == null ? 0
                : context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
