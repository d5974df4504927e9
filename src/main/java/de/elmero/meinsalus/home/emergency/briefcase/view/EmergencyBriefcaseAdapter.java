/*
 * Builds a vertical list of emergency rows from an array of typed actions, where each action's
 * type string picks one of seven row layouts. The rows draw on shared state held here: a contacts
 * sub-adapter, a decoded photo, a player for the locally recorded message and a lazily built
 * player for the downloaded message. Data arrives through setActions, setContacts,
 * setEmergencyMessage and the photo-decode callback. Each setter stores its value and then calls
 * notifyTypeChange, which rebinds just the row whose action has the matching type. Rows with
 * nothing to show are collapsed to zero height and set to GONE rather than removed, so adapter
 * positions always match the actions array.
 */
package de.elmero.meinsalus.home.emergency.briefcase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.download.DownloadRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.emergency.media.EmergencyMessageHelper;
import de.elmero.meinsalus.home.emergency.media.EmergencyMessagePlayer;
import de.elmero.meinsalus.home.emergency.media.EmergencyPhotoHelper;

import java.util.List;

/**
 * Implements BitmapLoadListener so that the photo loading started in the constructor can hand its
 * result back through onEmergencyPhotoDecoded.
 */
public class EmergencyBriefcaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EmergencyPhotoHelper.BitmapLoadListener {
    /**
     * Host callbacks: a tap on a contact, a request to download the message audio when its status
     * is not 2, and a tap on the "more" row.
     */
    public interface BriefcaseClickListener {
        void onCallInitiated(EmergencyContact contact);
        void onEmergencyMessageDownload();
        void onMoreClicked();
    }

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding rows;
     * any unrecognised action type string falls back to TYPE_TITLE.
     */
    private final static int TYPE_TITLE = 0;
    private final static int TYPE_TEXT = 1;
    private final static int TYPE_ABSTINENCE = 2;
    private final static int TYPE_CONTACTS = 3;
    private final static int TYPE_MOTIVATION_IMG_MSG = 4;
    private final static int TYPE_MORE = 5;
    private final static int TYPE_SALUS_MSG = 6;

    private Context context;
    /**
     * Holds the first contacts RecyclerView seen while binding; later binds never replace it.
     */
    private RecyclerView contactsList;
    private BriefcaseClickListener listener;
    /**
     * Row model whose index equals the adapter position; its type strings select the view type and
     * are the keys that notifyTypeChange searches for.
     */
    private EmergencyFastAction[] actions;
    private EmergencyBriefcaseContactsAdapter contactsAdapter;
    private EmergencyMessagePlayer ownMessagePlayer;
    /**
     * Stays null until the first play or rewind tap on a downloaded message calls
     * buildSalusMsgPlayer.
     */
    private EmergencyMessagePlayer otherMessagePlayer;
    private Bitmap emergencyPhoto;
    private EmergencyMessage emergencyMessage;
    /**
     * Set once the photo loader has reported back, even with a null bitmap; until then the
     * motivation row's bind does nothing.
     */
    private boolean loadedEmergencyPhoto;
    /**
     * Set when a play tap requests the download and cleared by setEmergencyMessage once the status
     * becomes 2 or 0; while it is set, the message row shows a spinner and ignores further
     * download taps.
     */
    private boolean isDownloadingEmergencyMessage = false;

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    public class AbstinenceViewHolder extends RecyclerView.ViewHolder {
        public TextView abstinenceCounter;
        /**
         * The inflated layout values are captured so that a recycled row which was collapsed to
         * zero height can be restored when it is rebound with a positive sober-day count.
         */
        private final int defaultHeight, defaultTopMargin, defaultBottomMargin;

        public AbstinenceViewHolder(View itemView) {
            super(itemView);
            abstinenceCounter = itemView.findViewById(R.id.abstinence_counter);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            defaultHeight = layoutParams.height;
            defaultTopMargin = layoutParams.topMargin;
            defaultBottomMargin = layoutParams.bottomMargin;
        }
    }

    public class ContactsViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView contactsList;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            contactsList = itemView.findViewById(R.id.contacts_list);
        }
    }

    public class MotivationMsgImgViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView motivationImg;
        public ImageView playPauseBtn;

        public MotivationMsgImgViewHolder(View itemView) {
            super(itemView);
            motivationImg = itemView.findViewById(R.id.motivation_img);
            playPauseBtn = itemView.findViewById(R.id.motivation_play_pause_toggle);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SalusMsgViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar downloadIndicator;
        public ImageView playPauseBtn, rewindBtn;

        public SalusMsgViewHolder(View itemView) {
            super(itemView);
            playPauseBtn = itemView.findViewById(R.id.play_pause_btn);
            rewindBtn = itemView.findViewById(R.id.rewind_btn);
            downloadIndicator = itemView.findViewById(R.id.download_indicator);
        }
    }

    /**
     * Both asynchronous sources start here: the photo loader reports to onEmergencyPhotoDecoded,
     * and the contacts adapter forwards each contact tap straight to listener.onCallInitiated.
     */
    public EmergencyBriefcaseAdapter(Context context, final BriefcaseClickListener listener) {
        this.context = context;
        this.listener = listener;

        // Whenever the player invokes this callback, the motivation row is rebound so that its
        // play/stop icon follows the player's state.
        ownMessagePlayer = new EmergencyMessagePlayer(context, EmergencyMessageHelper.getPath(context), () -> notifyTypeChange("motivation_img_msg"));

        contactsAdapter = new EmergencyBriefcaseContactsAdapter(context, contact -> listener.onCallInitiated(contact));

        EmergencyPhotoHelper.loadPhoto(context, this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_title, parent, false));
            case TYPE_TEXT:
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_text, parent, false));
            case TYPE_ABSTINENCE:
                return new AbstinenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_abstinence, parent, false));
            case TYPE_CONTACTS:
                return new ContactsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_contacts, parent, false));
            case TYPE_MORE:
                return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_more, parent, false));
            case TYPE_MOTIVATION_IMG_MSG:
                return new MotivationMsgImgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_motivation_img_msg, parent, false));
            case TYPE_SALUS_MSG:
                return new SalusMsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_fast_action_salus_msg, parent, false));
            default:
                // Not reached for ids produced by getItemViewType, which returns only the seven
                // types above.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold because RecyclerView created this holder in onCreateViewHolder using the
        // same view type.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                onBindTitleViewHolder((TitleViewHolder) holder, position);
                break;
            case TYPE_TEXT:
                onBindTextViewHolder((TextViewHolder) holder, position);
                break;
            case TYPE_ABSTINENCE:
                onBindAbstinenceViewHolder((AbstinenceViewHolder) holder, position);
                break;
            case TYPE_CONTACTS:
                onBindContactsViewHolder((ContactsViewHolder) holder, position);
                break;
            case TYPE_MOTIVATION_IMG_MSG:
                onBindMotivationMsgImgViewHolder((MotivationMsgImgViewHolder) holder, position);
                break;
            case TYPE_MORE:
                onBindMoreViewHolder((MoreViewHolder) holder, position);
                break;
            case TYPE_SALUS_MSG:
                onBindSalusMsgViewHolder((SalusMsgViewHolder) holder, position);
                break;
        }
    }

    /**
     * Stores the new message model and clears a pending download only when the new status is
     * final; any other status keeps the spinner showing. Example: a tap sets the flag, a later
     * call with status 2 clears it, and the rebound row shows its buttons again.
     */
    public void setEmergencyMessage(EmergencyMessage msg) {
        emergencyMessage = msg;

        // status 2: downloaded, status 0: nothing to download
        if (isDownloadingEmergencyMessage && (emergencyMessage.status == 2 || emergencyMessage.status == 0)) {
            isDownloadingEmergencyMessage = false;
        }
        notifyTypeChange("salus_msg");
    }

    /**
     * The contacts row is rebound after the list changes so that it can collapse or expand
     * depending on whether the new list is empty.
     */
    public void setContacts(List<EmergencyContact> contacts) {
        contactsAdapter.setContacts(contacts);

        notifyTypeChange("contacts");
    }

    private void onBindTitleViewHolder(TitleViewHolder holder, int position) {
        holder.title.setText(actions[position].getContent());
    }

    /**
     * A "text" row gets normal black text, while the only other type mapped here,
     * "text_important", gets bold red text. Both branches set the style explicitly because
     * recycled holders move between the two types.
     */
    private void onBindTextViewHolder(TextViewHolder holder, int position) {
        holder.text.setText(actions[position].getContent());

        if (actions[position].getType().equals("text")) {
            holder.text.setTypeface(holder.text.getTypeface(), Typeface.NORMAL);
            holder.text.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.text.setTypeface(holder.text.getTypeface(), Typeface.BOLD);
            holder.text.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.salus_error_hard_red));
        }
    }

    /**
     * Reads the total sober days from the AbstinenceHandler singleton and treats missing info as
     * 0. With 0 or fewer days the row collapses; otherwise it shows the formatted count.
     */
    private void onBindAbstinenceViewHolder(AbstinenceViewHolder holder, int position) {
        int totalSoberDays = 0;

        if (AbstinenceHandler.get().getAbstinenceInfo() != null) {
            totalSoberDays = AbstinenceHandler.get().getAbstinenceInfo().totalSoberDays;
        }

        if (totalSoberDays > 0) {
            // Restores the layout-file height and margins that a previous collapse may have zeroed
            // on this recycled holder.
            RecyclerView.LayoutParams shownParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            shownParams.topMargin = holder.defaultTopMargin;
            shownParams.bottomMargin = holder.defaultBottomMargin;
            shownParams.height = holder.defaultHeight;
            holder.itemView.setLayoutParams(shownParams);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.abstinenceCounter.setText(String.format(holder.itemView.getContext().getString(R.string.emergency_briefcase_abstinence_counter), totalSoberDays));
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.height = 0;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout manager and shared adapter are attached again on each bind. The row collapses
     * while the contacts adapter has no items, which includes the time before setContacts has been
     * called.
     */
    private void onBindContactsViewHolder(ContactsViewHolder holder, int position) {
        if (contactsList == null) {
            contactsList = holder.contactsList;
        }

        holder.contactsList.setNestedScrollingEnabled(false);
        holder.contactsList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
        holder.contactsList.setAdapter(contactsAdapter);

        if (contactsAdapter.getItemCount() == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.height = 0;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.GONE);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The visible state uses 4dp margins and a wrap-content height, which override the
            // values from the layout file.
            layoutParams.topMargin = UiUtils.dpToPx(4);
            layoutParams.bottomMargin = UiUtils.dpToPx(4);
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early until photo decoding has finished; onEmergencyPhotoDecoded then rebinds this
     * row. Four cases follow: photo and recording, photo only, recording only, or neither, in
     * which case the row is hidden.
     */
    private void onBindMotivationMsgImgViewHolder(MotivationMsgImgViewHolder holder, int position) {
        if (!loadedEmergencyPhoto) return;

        boolean hasPhoto = emergencyPhoto != null, hasRecording = EmergencyMessageHelper.hasRecording(holder.itemView.getContext());

        if (hasPhoto && hasRecording) {
            setupMotivationImg(holder);
            setupMotivationMsg(holder);
        } else if (hasPhoto) {
            holder.playPauseBtn.setVisibility(View.GONE);
            setupMotivationImg(holder);
        } else if (hasRecording) {
            holder.motivationImg.setVisibility(View.GONE);
            setupMotivationMsg(holder);
            // no photo: center a larger play button in the parent
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.playPauseBtn.getLayoutParams();
            layoutParams.topToTop = ConstraintSet.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
            // A 128dp square with 32dp of padding on each side leaves 128 − 2×32 = 64dp for the
            // icon itself.
            layoutParams.width = layoutParams.height = UiUtils.dpToPx(128);
            holder.playPauseBtn.setLayoutParams(layoutParams);
            // Any horizontal offset is cleared and the button is pushed 16dp down from the centre.
            holder.playPauseBtn.setTranslationX(0);
            holder.playPauseBtn.setTranslationY(UiUtils.dpToPx(16));
            int btnPadding = UiUtils.dpToPx(32);
            holder.playPauseBtn.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        } else {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void setupMotivationImg(MotivationMsgImgViewHolder holder) {
        holder.motivationImg.setImageBitmap(emergencyPhoto);
    }

    private void setupMotivationMsg(MotivationMsgImgViewHolder holder) {
        // The icon shows the player's state at bind time. The click toggles playback and then
        // rebinds this row so the icon flips between stop and play.
        holder.playPauseBtn.setImageResource(ownMessagePlayer.isPlaying() ? R.drawable.stop : R.drawable.play_new);
        holder.playPauseBtn.setOnClickListener((v) -> {
            ownMessagePlayer.togglePlayState();

            notifyTypeChange("motivation_img_msg");
        });
    }

    /**
     * Passes the host's pause on to each player and rebinds the matching rows so their icons
     * match. The downloaded-message player is touched only if it has already been built.
     */
    public void onPause() {
        ownMessagePlayer.onHosterPause();
        notifyTypeChange("motivation_img_msg");

        if (otherMessagePlayer != null) {
            otherMessagePlayer.onHosterPause();
            notifyTypeChange("salus_msg");
        }
    }

    /**
     * Searches linearly for the first action whose type equals the key and refreshes only that
     * row. It does nothing before setActions has been called or when no action has the type. The
     * non-null payload lets the default item animator rebind the existing holder in place instead
     * of cross-fading a copy.
     */
    private void notifyTypeChange(String type) {
        if (actions == null) return;

        for (int i = 0; i < actions.length; i++) {
            if (actions[i].getType().equals(type)) {
                notifyItemChanged(i, new Object());
                return;
            }
        }
    }

    private void onBindMoreViewHolder(MoreViewHolder holder, int position) {
        holder.itemView.setOnClickListener((v) -> listener.onMoreClicked());
    }

    /**
     * Hidden while there is no message model. Otherwise the row shows either the download spinner
     * or the play and rewind buttons, depending on isDownloadingEmergencyMessage.
     */
    private void onBindSalusMsgViewHolder(SalusMsgViewHolder holder, int position) {
        if (emergencyMessage != null) {
            holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);

            if (isDownloadingEmergencyMessage) {
                holder.playPauseBtn.setVisibility(View.GONE);
                holder.rewindBtn.setVisibility(View.GONE);
                holder.downloadIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.playPauseBtn.setVisibility(View.VISIBLE);
                holder.rewindBtn.setVisibility(View.VISIBLE);
                holder.downloadIndicator.setVisibility(View.GONE);

                if (otherMessagePlayer != null) {
                    // The icon is updated only once the player exists; before that, the icon from
                    // the layout file stays.
                    holder.playPauseBtn.setImageResource(otherMessagePlayer.isPlaying() ? R.drawable.pause : R.drawable.play_new);
                }

                holder.playPauseBtn.setOnClickListener((v) -> {
                    // The status is read when the tap happens, not when the row was bound, so a
                    // status update that arrives after binding still takes effect.
                    if (emergencyMessage.status == 2) {
                        buildSalusMsgPlayer();

                        otherMessagePlayer.togglePlayState();
                        notifyTypeChange("salus_msg");
                    } else {
                        // The guard stops a second download request if the row has not yet been
                        // rebound into its spinner state.
                        if (!isDownloadingEmergencyMessage) {
                            listener.onEmergencyMessageDownload();
                            isDownloadingEmergencyMessage = true;
                            notifyTypeChange("salus_msg");
                        }
                    }
                });
            }

            // Rewind builds the player when needed, just like play, but does not rebind the row
            // afterwards.
            holder.rewindBtn.setOnClickListener((v) -> {
                buildSalusMsgPlayer();

                otherMessagePlayer.rewind();
            });
        } else {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * The player is built only once, using the file name of the message stored at that moment;
     * later setEmergencyMessage calls do not rebuild it.
     */
    private void buildSalusMsgPlayer() {
        if (otherMessagePlayer == null) {
            otherMessagePlayer = new EmergencyMessagePlayer(context, DownloadRepository.getPath(context, emergencyMessage.getRealFileName()), () -> notifyTypeChange("salus_msg"), false);
        }
    }

    /**
     * Calls notifyDataSetChanged because row count, positions and types can all change with a new
     * array.
     */
    public void setActions(EmergencyFastAction[] actions) {
        this.actions = actions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return actions != null ? actions.length : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Both "text" and "text_important" map to TYPE_TEXT. Every unlisted string becomes
        // TYPE_TITLE, whose bind shows the action's content as the title.
        switch (actions[position].getType()) {
            case "text":
            case "text_important":
                return TYPE_TEXT;
            case "abstinence_counter":
                return TYPE_ABSTINENCE;
            case "contacts":
                return TYPE_CONTACTS;
            case "more":
                return TYPE_MORE;
            case "motivation_img_msg":
                return TYPE_MOTIVATION_IMG_MSG;
            case "salus_msg":
                return TYPE_SALUS_MSG;
            default:
                return TYPE_TITLE;
        }
    }

    @Override
    public void onEmergencyPhotoDecoded(Bitmap bitmap) {
        emergencyPhoto = bitmap;
        loadedEmergencyPhoto = true;
        notifyTypeChange("motivation_img_msg");
    }
}
