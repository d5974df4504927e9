/*
 * Runs a multi-page wizard in which the user packs an emergency briefcase for either craving or
 * relapse. The pages cover emergency contacts, three kinds of emergency actions (activity,
 * distraction, attentiveness) and an optional final page that downloads an emergency message.
 * View-model observers fill the list fields, and `currentPageIndex` drives `showCurrentPage`,
 * which swaps the visible page while a circular-reveal overlay covers the switch. The next button
 * first saves any pending input through `checkIfNextIsReady` and asks for confirmation when a page
 * is still empty. Download callbacks persist the message status and call `finish`, which
 * reschedules reminders, records the pack time and pops the back stack, deferring the pop to
 * `onResume` when state is already saved.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.notifications.NotificationHandler;
import de.elmero.meinsalus.data.storage_room.download.DownloadRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;
import de.elmero.meinsalus.data.storage_room.emergency.view.EmergencyBriefcaseViewModel;
import de.elmero.meinsalus.data.utils.PermissionUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.widget.SwipeHintHelper;

import java.io.File;
import java.util.List;

/**
 * setup wizard for emergency briefcase.
 */
public class EmergencyBriefcaseSetupFragment extends HomeFragment implements PermissionUtils.PermissionManagerDelegate, DownloadRepository.DownloadListener {

    /**
     * Argument name to know if the fragment is for craving or relapse
     */
    private static String IS_FOR_CRAVING_ARG = "FRAG_TYPE_ARG";

    /**
     * Request code for the contact picker started in `pickContact`. `onActivityResult` ignores any
     * result whose code differs.
     */
    private static final int PICK_CONTACT = 10;


    //Pages
    private static final int EMERGENCY_CONTACTS_PAGE = 0;
    /**
     * Page indices are the values `currentPageIndex` takes. The three action pages 1 to 3 become
     * `EmergencyAction.type` 0 to 2 through `currentPageIndex - 1` when an action is created.
     */
    private static final int EMERGENCY_ACTIONS_ACTIVITY_PAGE = 1;
    private static final int EMERGENCY_ACTIONS_DISTRACTION_PAGE = 2;
    private static final int EMERGENCY_ACTIONS_ATTENTIVENESS_PAGE = 3;
    /**
     * Last page, reached only while `pageCount` is 5. When the message is already at status 2,
     * `pageCount` drops to 4 and the wizard ends on the attentiveness page.
     */
    private static final int EMERGENCY_PAGE_DOWNLOAD = 4;


    private boolean isForCraving = false;
    /**
     * Set while a reveal covers the page, so further taps cannot start a second switch. It is
     * cleared when the overlay animates out, or when back leaves the download page.
     */
    private boolean isSwitchingPage = false;
    /**
     * Set by `finish` when the fragment manager has already saved state. `onResume` then does the
     * pending pop.
     */
    private boolean finishOnStart = false;
    /**
     * Holds the endless pulse started on the download page, so back navigation can end it and
     * `onDestroyView` can cancel it.
     */
    private ValueAnimator briefcaseAnim;
    /**
     * Total number of pages. It is compared as `currentPageIndex + 1` both to decide when next
     * means finish and to relabel the buttons.
     */
    private int pageCount = 5;
    /**
     * Index of the page now shown. `next` increments it only after the reveal has covered the
     * screen; back decrements it at once.
     */
    private int currentPageIndex = 0;

    /**
     * Kept in a field so the listener can remove itself from the shared-element transition after
     * its first end.
     */
    private Transition.TransitionListener enterTransitionListener;

    //Data
    private EmergencyMessage emergencyMessage;
    /**
     * Each list stays null until its observer first emits. Readers check for null before use.
     */
    private List<EmergencyContact> contacts;
    private List<EmergencyAction> activityActions;
    private List<EmergencyAction> distractionActions;
    private List<EmergencyAction> attentivenessActions;
    /**
     * Stays null when `onCreate` runs without an activity or context.
     */
    private DownloadRepository downloadRepo;

    //Adapters
    private EmergencyContactAdapter emergencyContactsAdapter;
    /**
     * One adapter serves all three action pages; `showEmergencyActionsPage` swaps its items to the
     * list of the current page.
     */
    private EmergencyActionAdapter emergencyActionAdapter;

    /**
     * Opens the wizard for the craving briefcase.
     */
    public static EmergencyBriefcaseSetupFragment newCravingInstance() {
        return newInstance(true);
    }

    /**
     * Opens the wizard for the relapse briefcase.
     */
    public static EmergencyBriefcaseSetupFragment newRelapseInstance() {
        return newInstance(false);
    }

    /**
     * Stores the flag in the arguments bundle rather than a field, so it survives fragment
     * recreation. `onCreate` reads it back.
     */
    private static EmergencyBriefcaseSetupFragment newInstance(boolean isForCraving) {
        EmergencyBriefcaseSetupFragment f = new EmergencyBriefcaseSetupFragment();
        Bundle b = new Bundle();
        b.putBoolean(IS_FOR_CRAVING_ARG, isForCraving);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the action bar title for the wizard.
        ensureActionbar(bar -> bar.setTitle(R.string.emergency_briefcase_setup_start_title));


        // Without arguments or the key, `isForCraving` keeps its default false, giving the relapse
        // wizard.
        if (getArguments() != null) {
            if (getArguments().containsKey(IS_FOR_CRAVING_ARG))
                isForCraving = getArguments().getBoolean(IS_FOR_CRAVING_ARG);
        }

        // Must follow reading the flag, because the action and message queries are filtered by
        // `isForCraving`.
        createViewModel();
        createDownloadRepo();
        // Only registers a listener; the views it fades in are created later in `onCreateView`.
        createSharedElementTransitionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureActivity(activity -> {
            // Completes a `finish` that could not pop earlier because state had been saved.
            if (finishOnStart)
                activity.getSupportFragmentManager().popBackStack();

            Window w = activity.getWindow();
            if (w == null)
                return;

            // Pan mode is used while this wizard is visible, so the window is not resized under
            // the keyboard. `onPause` restores resize mode.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        });
    }

    @Override
    public void onPause() {

        ensureActivity(activity -> {
            Window w = activity.getWindow();
            if (w == null)
                return;

            // Restores resize mode before leaving, so other screens are not left in pan mode.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        });
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // On the first page, returning false leaves back handling to the caller. Otherwise the
        // wizard steps one page back and consumes the event.
        if (currentPageIndex == 0)
            return false;
        // Captured before the decrement, because afterwards the index no longer shows which page
        // was left.
        boolean isLeavingDownloadPage = currentPageIndex == EMERGENCY_PAGE_DOWNLOAD;
        currentPageIndex--;
        // Going back switches the page at once, without the reveal animation.
        showCurrentPage();

        // The download page returns true from `showCurrentPage`, so its overlay was never animated
        // out. It is hidden here, and the switch lock reset, by hand.
        if (isLeavingDownloadPage) {
            if (briefcaseAnim != null)
                briefcaseAnim.end();
            if (getView() != null)
                getView().findViewById(R.id.page_switch_overlay).setVisibility(View.INVISIBLE);
            isSwitchingPage = false;
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        // Stops the endless pulse so its update listener stops scaling the image of a destroyed
        // view.
        if (briefcaseAnim != null)
            briefcaseAnim.cancel();
        super.onDestroyView();
    }

    private void createDownloadRepo() {
        if (getActivity() == null || getContext() == null)
            return;

        // This fragment receives the progress, finish and error callbacks.
        downloadRepo = new DownloadRepository(getActivity(), getContext(), this);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Status becomes 1 on progress, 2 on finish and 0 on error. Only the first progress event
        // writes 1 to the database; later events find it already set and skip the write.
        if (emergencyMessage.status != 1) {
            emergencyMessage.status = 1;
            ensureContext(context -> new EmergencyBriefcaseRepository(getContext()).updateEmergencyMessage(emergencyMessage));

        }
    }

    @Override
    public void onDownloadFinished(File downloadedFile) {
        // Persists status 2 and then closes the wizard. Both happen only when a context is
        // available.
        emergencyMessage.status = 2;
        ensureContext(context -> {
            new EmergencyBriefcaseRepository(context).updateEmergencyMessage(emergencyMessage);
            finish();
        });

    }

    @Override
    public void onDownloadError(String msg) {

        // Persists status 0 and closes the wizard, as on success.
        emergencyMessage.status = 0;
        ensureContext(context -> {
            new EmergencyBriefcaseRepository(context).updateEmergencyMessage(emergencyMessage);
            finish();
        });
    }

    private void createViewModel() {
        EmergencyBriefcaseViewModel viewModel = new ViewModelProvider(this).get(EmergencyBriefcaseViewModel.class);
        // Observers are tied to the fragment lifecycle rather than the view's, so they can fire
        // while no view exists. The UI helpers they call check `getView()` first.
        viewModel.getEmergencyUserContacts(getContext()).observe(this, e -> {
            contacts = e;
            toggleEmergencyContactsEmptyState();

            if (emergencyContactsAdapter != null)
                emergencyContactsAdapter.swapItems(e);

            // The swipe hint for contacts is shown only while the contacts page is visible.
            if (currentPageIndex == EMERGENCY_CONTACTS_PAGE)
                showContactsSwipeHint();
        });


        viewModel.getEmergencyActivityActions(getContext(), isForCraving).observe(this, a -> {
            activityActions = a;
            // Updates reaching a page that is not visible are only stored. `showCurrentPage` hands
            // them to the adapter later.
            if (currentPageIndex == EMERGENCY_ACTIONS_ACTIVITY_PAGE) {
                emergencyActionAdapter.swapItems(activityActions);
                showActionsSwipeHint(EMERGENCY_ACTIONS_ACTIVITY_PAGE);
            }
        });

        viewModel.getEmergencyDistractionActions(getContext(), isForCraving).observe(this, a -> {
            distractionActions = a;
            if (currentPageIndex == EMERGENCY_ACTIONS_DISTRACTION_PAGE) {
                emergencyActionAdapter.swapItems(distractionActions);
                showActionsSwipeHint(EMERGENCY_ACTIONS_DISTRACTION_PAGE);
            }
        });

        viewModel.getEmergencyAttentivenessActions(getContext(), isForCraving).observe(this, a -> {
            attentivenessActions = a;
            if (currentPageIndex == EMERGENCY_ACTIONS_ATTENTIVENESS_PAGE) {
                emergencyActionAdapter.swapItems(attentivenessActions);
                showActionsSwipeHint(EMERGENCY_ACTIONS_ATTENTIVENESS_PAGE);
            }
        });

        viewModel.getEmergencyMessage(getContext(), isForCraving).observe(this, m -> {
            // A null emission keeps the previous message. If none ever arrives, the download page
            // finishes at once.
            if (m == null)
                return;

            emergencyMessage = m;
            // An already downloaded message (status 2) shortens the wizard to four pages. Nothing
            // here raises `pageCount` back to 5.
            if (emergencyMessage.status == 2)
                pageCount = 4;
        });
    }

    private void createSharedElementTransitionListener() {
        // Shared-element transitions exist only from API 21. Below that, or without an activity,
        // no listener is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || getActivity() == null)
            return;

        // Without an enter transition nothing is registered, so `animateInViews` is never
        // triggered from here.
        if (getSharedElementEnterTransition() == null)
            return;

        enterTransitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The view may already be gone when the transition ends. In that case nothing is
                // animated and the listener stays attached.
                if (getView() == null || getSharedElementEnterTransition() == null)
                    return;

                // Fades in the header, page and buttons once the shared element has arrived, then
                // detaches this listener so it runs once.
                animateInViews(getView());
                ((Transition) getSharedElementEnterTransition()).removeListener(enterTransitionListener);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        };
        ((Transition) getSharedElementEnterTransition()).addListener(enterTransitionListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, which holds every page; pages are shown and hidden by visibility
        // instead of being inflated one by one.
        View v = inflater.inflate(R.layout.fragment_emergency_briefcase_setup, container, false);

        TextView headline = v.findViewById(R.id.emergency_briefcase_type_hint);
        // The header names the briefcase type. `setTypeHintSubtitle` below then writes the
        // formatted subtitle into this same TextView.
        int headlineTextRes = isForCraving ? R.string.emergency_briefcase_for_craving : R.string.emergency_briefcase_for_relapse;
        headline.setText(headlineTextRes);


        // Both adapters are created here. Any contacts that loaded before this view existed are
        // put into the contacts list inside `createEmergencyContactsList`.
        assignButtonListeners(v);
        createEmergencyContactsList(v);
        assignNewEmergencyContactListeners(v);

        createEmergencyActionsList(v);
        setTypeHintSubtitle(v, R.string.emergency_contacts);


        // Makes the four views invisible so the transition listener can fade them in. This happens
        // on API 21 and up only.
        preparePostLollipopAnim(v);
        return v;
    }

    private void assignButtonListeners(View v) {
        View skipBtn = v.findViewById(R.id.skip_btn);
        // A touch listener is used instead of a click listener because the reveal needs the raw
        // screen coordinates of the finger. Only ACTION_UP moves on. Skip passes override as true,
        // so an empty page never prompts.
        skipBtn.setOnTouchListener((touchedView, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP)
                return false;

            next(event.getRawX(), event.getRawY(), true);
            return true;
        });

        View nextBtn = v.findViewById(R.id.next_btn);
        nextBtn.setOnTouchListener((touchedView, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP)
                return false;

            next(event.getRawX(), event.getRawY(), false);
            return true;
        });
    }

    /**
     * Has three paths: finish on the last page, ask for confirmation when the page is empty and
     * not overridden, or switch to the next page behind the reveal.
     */
    private void next(float touchX, float touchY, boolean override) {
        // On the last page, `checkIfNextIsReady` is called only for its side effect of saving
        // pending input. Its result is ignored, because the wizard finishes anyway.
        if (currentPageIndex + 1 >= pageCount) {
            checkIfNextIsReady();
            hideKeyboard();
            finish();
            return;
        }

        // The positive button calls `next` again with override true. Input was already saved in
        // the first call, so the second readiness check finds the fields empty.
        if (!checkIfNextIsReady() && !override) {
            if (getContext() == null)
                return;

            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.emergency_briefcase_continue_check_title)
                    .setMessage(R.string.emergency_briefcase_continue_check_msg)
                    .setPositiveButton(R.string.btn_next, (dialog, which) -> next(touchX, touchY, true))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return;
        }

        hideKeyboard();
        // The index is incremented inside the runnable, so the new page is built only after the
        // overlay fully covers the old one.
        animatePageSwitchIn(touchX, touchY, new ResultRunnable() {
            @Override
            public boolean run() {
                currentPageIndex++;
                return showCurrentPage();
            }
        });
    }

    private boolean checkIfNextIsReady() {
        // Every case saves pending edits first, then counts the page as ready when it has items or
        // when something was just saved. The download page falls through to true.
        switch (currentPageIndex) {
            case EMERGENCY_CONTACTS_PAGE:
                boolean isContactEdited = saveNewContactIfPossible();
                if (isContactEdited)
                    animateOutNewEmergencyContact();
                // For example, a craving wizard whose only contacts are relapse contacts is not
                // ready, unless the user typed a new contact that was just saved.
                return isContactEdited || (contacts != null && hasFittingContacts());
            case EMERGENCY_ACTIONS_ACTIVITY_PAGE:
                boolean activitiesEdited = emergencyActionAdapter.saveIfNeeded();
                return (activityActions != null && activityActions.size() > 0) || activitiesEdited;
            case EMERGENCY_ACTIONS_DISTRACTION_PAGE:
                boolean distractionsEdited = emergencyActionAdapter.saveIfNeeded();
                return (distractionActions != null && distractionActions.size() > 0) || distractionsEdited;
            case EMERGENCY_ACTIONS_ATTENTIVENESS_PAGE:
                boolean attentionEdited = emergencyActionAdapter.saveIfNeeded();
                return (attentivenessActions != null && attentivenessActions.size() > 0) || attentionEdited;
        }

        return true;
    }

    private boolean hasFittingContacts() {
        // Expects `contacts` to be non-null; the only caller checks this first. A contact counts
        // when its flag matches the wizard type.
        for (EmergencyContact c : contacts) {
            if ((c.isCravingContact && isForCraving) || (c.isRelapseContact && !isForCraving))
                return true;
        }
        return false;
    }

    /**
     * Closes the wizard. It does nothing without an activity or context, so neither the reminders
     * nor the pack time are touched then.
     */
    private void finish() {
        if (getActivity() == null || getContext() == null)
            return;

        // Uses the application context for the reminder reschedule.
        NotificationHandler.rescheduleEmergencyBriefcaseReminders(getContext().getApplicationContext());

        // Records the pack time only for the briefcase type this wizard edits.
        if (isForCraving)
            SettingUtils.setLastEmergencyBriefcaseCravingPackTimeToNow(getActivity());
        else
            SettingUtils.setLastEmergencyBriefcaseRelapsePackTimeToNow(getActivity());

        // Popping after `onSaveInstanceState` would throw, so the pop is postponed through
        // `finishOnStart` until `onResume`.
        if (!getActivity().getSupportFragmentManager().isStateSaved())
            getActivity().getSupportFragmentManager().popBackStack();
        else
            finishOnStart = true;
    }

    //region Emergency Contacts
    private void createEmergencyContactsList(View v) {

        //Move the new contact card off screen to the right
        View newCard = v.findViewById(R.id.contact_new_card);
        // The new-contact card starts one screen width off to the right.
        // `animateInNewEmergencyContact` slides it to 0.
        newCard.setTranslationX(UiUtils.getScreenWidth());


        // The toggle changes only the flag for the current briefcase type and persists the
        // contact. The refreshed list comes back through the contacts observer.
        emergencyContactsAdapter = new EmergencyContactAdapter(getContext(), isForCraving, (contact, isRelevant) -> {
            if (getContext() == null)
                return;

            if (isForCraving)
                contact.isCravingContact = isRelevant;
            else
                contact.isRelapseContact = isRelevant;

            new EmergencyBriefcaseRepository(getContext()).updateEmergencyContact(contact);
        });

        RecyclerView contactList = v.findViewById(R.id.emergency_contacts_list);
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        contactList.setAdapter(emergencyContactsAdapter);

        // A swipe deletes by adapter position from the `contacts` field. This relies on the
        // adapter holding that same list in the same order, which `swapItems` supplies.
        ItemTouchHelper contactListTouchHelper = new ItemTouchHelper(new ContactTouchHelperCallback(getContext(), pos -> {
            new EmergencyBriefcaseRepository(getContext()).deleteEmergencyContact(contacts.get(pos));
        }));
        contactListTouchHelper.attachToRecyclerView(contactList);


        // Covers a recreated view: contacts loaded earlier would otherwise not appear until the
        // next emission.
        if (contacts != null)
            emergencyContactsAdapter.swapItems(contacts);

    }

    private void assignNewEmergencyContactListeners(View v) {
        View newContactBtn = v.findViewById(R.id.new_contact_btn);
        newContactBtn.setOnClickListener(view -> animateInNewEmergencyContact());

        View pickFromContactsBtn = v.findViewById(R.id.from_contacts_btn);
        pickFromContactsBtn.setOnClickListener(view -> pickContact());


        View newContactCancelBtn = v.findViewById(R.id.contact_cancel);
        newContactCancelBtn.setOnClickListener(view -> animateOutNewEmergencyContact());

        View newContactSaveBtn = v.findViewById(R.id.contact_save);
        newContactSaveBtn.setOnClickListener(view -> {
            // Saves when both fields are filled, then slides the card out in either case. With
            // empty fields nothing is stored.
            saveNewContactIfPossible();
            animateOutNewEmergencyContact();
        });
    }

    /**
     * Returns true only when a contact was created. A field holding just spaces counts as filled,
     * since only the length is checked.
     */
    private boolean saveNewContactIfPossible() {
        if (getContext() == null || getView() == null)
            return false;

        EditText nameInput = getView().findViewById(R.id.contact_name);
        EditText phoneInput = getView().findViewById(R.id.contact_phone);
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();

        boolean isFilled = name.length() > 0 && phone.length() > 0;
        if (isFilled) {
            createEmergencyContact(name, phone);
            // Clears and unfocuses the inputs, so a later readiness check does not save the same
            // contact twice.
            nameInput.getText().clear();
            phoneInput.getText().clear();

            nameInput.clearFocus();
            phoneInput.clearFocus();
        }

        return isFilled;
    }

    private void createEmergencyActionsList(View v) {
        // The adapter reports new text. It becomes an action of type `currentPageIndex - 1`, so
        // text entered on the distraction page (index 2) is stored as type 1.
        emergencyActionAdapter = new EmergencyActionAdapter(content -> {
            EmergencyAction action = new EmergencyAction();
            action.type = currentPageIndex - 1;
            action.content = content;

            // Only the flag for the current briefcase type is set.
            if (isForCraving) {
                action.isForCraving = true;
            } else {
                action.isForRelapse = true;
            }

            new EmergencyBriefcaseRepository(getContext()).insertEmergencyAction(action);
        });

        RecyclerView actionList = v.findViewById(R.id.emergency_actions_list);
        actionList.setLayoutManager(new LinearLayoutManager(getContext()));
        actionList.setAdapter(emergencyActionAdapter);

        // A swipe deletes the action at that position in the adapter's current list, which belongs
        // to whichever action page is showing.
        ItemTouchHelper contactListTouchHelper = new ItemTouchHelper(new ActionTouchHelperCallback(getContext(), pos -> {
            new EmergencyBriefcaseRepository(getContext()).deleteEmergencyAction(emergencyActionAdapter.getActions().get(pos));
        }));
        contactListTouchHelper.attachToRecyclerView(actionList);
    }

    private void pickContact() {
        Intent i = new Intent(Intent.ACTION_PICK);
        // Picking from the phone data type returns a row that has both a display name and a
        // number, which the projection in `onActivityResult` reads.
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Ignores cancelled picks, other request codes, missing data and a detached fragment.
        if (resultCode != Activity.RESULT_OK || requestCode != PICK_CONTACT || data == null || getContext() == null)
            return;

        Uri uri = data.getData();
        if (uri == null)
            return;

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = getContext().getContentResolver().query(uri, projection, null, null, null);
        if (c == null)
            return;

        // Only the first row is used, and an empty cursor creates nothing. The cursor is closed on
        // both paths.
        if (c.moveToFirst()) {
            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            createEmergencyContact(name, phone);
        }

        c.close();
    }

    private void createEmergencyContact(String name, String phone) {
        EmergencyContact contact = new EmergencyContact();
        contact.name = name;
        contact.phone = phone;
        // Both manually typed and picked contacts are marked as user contacts.
        contact.isUserContact = true;

        // The other type's relevance flag keeps its default; the user can switch it through the
        // adapter toggle.
        if (isForCraving) {
            contact.isCravingContact = true;
        } else {
            contact.isRelapseContact = true;
        }

        new EmergencyBriefcaseRepository(getContext()).insertEmergencyContact(contact);
        // Logs one analytics event for each created contact.
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EMERGENCY_CONTACT_CREATED);
    }
    //endregion

    private void preparePostLollipopAnim(View v) {
        // Matches the four views faded in by `animateInViews`. Below API 21 no enter listener
        // runs, so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.findViewById(R.id.emergency_briefcase_type_hint).setAlpha(0);
            v.findViewById(R.id.skip_btn).setAlpha(0);
            v.findViewById(R.id.next_btn).setAlpha(0);
            v.findViewById(R.id.emergency_contacts_page).setAlpha(0);
        }
    }

    /**
     * Returns the page method's result. Only the download page returns true, which keeps the
     * switch overlay on screen.
     */
    private boolean showCurrentPage() {

        boolean isTaskDone = false;

        switch (currentPageIndex) {
            case EMERGENCY_CONTACTS_PAGE:
                isTaskDone = showEmergencyContactsPage();
                break;
            case EMERGENCY_ACTIONS_ACTIVITY_PAGE:
                isTaskDone = showEmergencyActionsPage(activityActions, R.string.emergency_actions_activity_title, R.string.emergency_actions_activity_text);
                break;
            case EMERGENCY_ACTIONS_DISTRACTION_PAGE:
                isTaskDone = showEmergencyActionsPage(distractionActions, R.string.emergency_actions_distraction_title, R.string.emergency_actions_distraction_text);
                break;
            case EMERGENCY_ACTIONS_ATTENTIVENESS_PAGE:
                isTaskDone = showEmergencyActionsPage(attentivenessActions, R.string.emergency_actions_attentiveness_title, R.string.emergency_actions_attentiveness_text);
                break;
            case EMERGENCY_PAGE_DOWNLOAD:
                isTaskDone = showEmergencyMessageDownloadPage();
                break;
        }

        if (getView() == null)
            return false;

        // On the last page skip is disabled and next becomes finish. For example, with `pageCount`
        // 4, index 3 is last.
        if (currentPageIndex + 1 == pageCount) {
            getView().findViewById(R.id.skip_btn).setEnabled(false);
            ((Button) getView().findViewById(R.id.next_btn)).setText(R.string.finish);
        } else {
            getView().findViewById(R.id.skip_btn).setEnabled(true);
            ((Button) getView().findViewById(R.id.next_btn)).setText(R.string.btn_next);
        }

        return isTaskDone;
    }

    private boolean showEmergencyContactsPage() {
        if (getView() == null)
            return false;

        // Hides the shared actions page before showing the contacts page.
        getView().findViewById(R.id.emergency_actions_page).setVisibility(View.GONE);
        getView().findViewById(R.id.emergency_contacts_page).setVisibility(View.VISIBLE);

        toggleEmergencyContactsEmptyState();
        setTypeHintSubtitle(getView(), R.string.emergency_contacts);

        showContactsSwipeHint();

        // False lets the reveal overlay animate out.
        return false;
    }

    private void toggleEmergencyContactsEmptyState() {
        if (getView() == null)
            return;

        // A null list (not loaded yet) and an empty list both show the empty state.
        if (contacts == null || contacts.size() <= 0) {
            getView().findViewById(R.id.emergency_contacts_empty_state).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.emergency_contacts_list).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.emergency_contacts_empty_state).setVisibility(View.GONE);
            getView().findViewById(R.id.emergency_contacts_list).setVisibility(View.VISIBLE);
        }
    }


    private void hideKeyboard() {
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();

        // With no focused view, a fresh view stands in so the call still has a view to take a
        // token from.
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private boolean showEmergencyMessageDownloadPage() {
        if (getContext() == null || getView() == null)
            return false;

        // With a message, the briefcase pulses and the hint changes, and the download starts only
        // after OK. Without a message the wizard finishes at once. Either way it returns true, so
        // the overlay stays up.
        if (emergencyMessage != null) {
            animateEmergencyBriefcase();

            TextView packHint = getView().findViewById(R.id.emergency_briefcase_pack_hint);
            packHint.setText(R.string.emergency_briefcase_packing_emergency_message);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.emergency_briefcase_download_title)
                    .setMessage(R.string.emergency_briefcase_download_msg)
                    .setPositiveButton(R.string.btn_ok,
                            (dialog, which) -> downloadRepo.downloadEmergencyMessage(emergencyMessage, this))
                    .show();
        } else {
            finish();
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The repository decides whether the result grants what the download needs. If it does,
        // the download is retried; otherwise the wizard closes.
        if (downloadRepo.onRequestPermissionsResult(requestCode, grantResults)) {
            downloadRepo.downloadEmergencyMessage(emergencyMessage, this);
        } else {
            finish();
        }

    }

    private boolean showEmergencyActionsPage(List<EmergencyAction> templates, int typeNameRes, int actionTextRes) {
        if (getView() == null || getContext() == null)
            return false;

        getView().findViewById(R.id.emergency_contacts_page).setVisibility(View.GONE);
        getView().findViewById(R.id.emergency_actions_page).setVisibility(View.VISIBLE);

        setTypeHintSubtitle(getView(), typeNameRes);

        TextView actionHint = getView().findViewById(R.id.emergency_actions_msg);
        actionHint.setText(actionTextRes);

        // The templates can still be null here. The matching observer swaps them in once they
        // load.
        emergencyActionAdapter.swapItemsSimple(templates);
        // The page index keys the hint, so each action page keeps its own hint state.
        showActionsSwipeHint(currentPageIndex);

        return false;
    }

    private void setTypeHintSubtitle(View root, int pageTypeStringRes) {
        TextView subtitleText = root.findViewById(R.id.emergency_briefcase_type_hint);
        // Fills the type-specific template with the page name, for example the craving template
        // with the contacts string.
        String pageType = getString(pageTypeStringRes);

        int templateStringRes = isForCraving ?
                R.string.emergency_briefcase_for_craving_subtitle : R.string.emergency_briefcase_for_relapse_subtitle;

        subtitleText.setText(String.format(getString(templateStringRes), pageType));
    }

    private void showContactsSwipeHint() {
        if (getView() == null || getContext() == null)
            return;

        // The hint is shown only when the list holds exactly one item. The key "contacts"
        // separates its stored state from that of the action lists.
        if (contacts != null && contacts.size() == 1) {
            new SwipeHintHelper.Builder()
                    .setRecView(getView().findViewById(R.id.emergency_contacts_list))
                    .setSharedPrefsKey("contacts")
                    .setTargetBackgroundColor(R.color.salus_error_hard_red)
                    .setHintDirection(SwipeHintHelper.Direction.LEFT)
                    .show();
        }
    }

    private void showActionsSwipeHint(int pageIndex) {
        if (getView() == null || getContext() == null)
            return;

        // Same rule as for contacts, with one key per page, such as "actions_2" for distraction.
        if (emergencyActionAdapter.getActions() != null && emergencyActionAdapter.getActions().size() == 1) {
            new SwipeHintHelper.Builder()
                    .setRecView(getView().findViewById(R.id.emergency_actions_list))
                    .setSharedPrefsKey("actions_" + pageIndex)
                    .setTargetBackgroundColor(R.color.salus_error_hard_red)
                    .setHintDirection(SwipeHintHelper.Direction.LEFT)
                    .show();
        }
    }

    //region Anims
    private void animateEmergencyBriefcase() {
        if (getView() == null)
            return;

        View briefcaseImg = getView().findViewById(R.id.emergency_briefcase_img_overlay);

        ValueAnimator anim = new ValueAnimator();
        briefcaseAnim = anim;
        // Scales 1 to 1.1 and back to 1 in 1500 ms and repeats forever, until it is ended or
        // cancelled.
        anim.setFloatValues(1f, 1.1f, 1f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(1500);
        anim.addUpdateListener(valueAnimator -> {
            float scale = (float) valueAnimator.getAnimatedValue();
            briefcaseImg.setScaleX(scale);
            briefcaseImg.setScaleY(scale);
        });
        anim.start();
    }

    private void animateInViews(View root) {

        int[] viewsToAnim = {
                R.id.emergency_briefcase_type_hint,
                R.id.emergency_contacts_page,
                R.id.skip_btn,
                R.id.next_btn
        };

        // Staggers the fades: delays of 0, 100, 200 and 300 ms with 200 ms each, so the last view
        // is fully shown after 500 ms.
        int delay = 0;
        for (int v : viewsToAnim) {
            root.findViewById(v).animate().setStartDelay(delay).setDuration(200).alpha(1).start();
            delay += 100;
        }
    }

    private void animatePageSwitchIn(float touchX, float touchY, ResultRunnable afterAnimRunner) {
        // Ignores taps while a switch is running, so a double tap cannot advance two pages.
        if (getView() == null || isSwitchingPage)
            return;

        View switcher = getView().findViewById(R.id.page_switch_overlay);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isSwitchingPage = true;

            // The circle grows from radius 0 at the touch point to the overlay's diagonal, so it
            // covers the overlay from any start point; a 1080×1920 overlay gives about 2203.
            Animator cam = ViewAnimationUtils.createCircularReveal(switcher,
                    Math.round(touchX),
                    Math.round(touchY),
                    0,
                    (float) Math.hypot(switcher.getHeight(), switcher.getWidth()));

            cam.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Runs the page change. False means the overlay should shrink away right
                    // after.
                    if (!afterAnimRunner.run()) {
                        animatePageSwitchOut(Math.round(touchX));
                    }
                }
            });
            cam.setDuration(400);
            switcher.setVisibility(View.VISIBLE);
            cam.start();
        } else {
            // Below API 21 there is no overlay: the page changes at once and `isSwitchingPage`
            // stays false.
            afterAnimRunner.run();
        }
    }

    private void animatePageSwitchOut(int touchX) {
        if (getView() == null)
            return;

        View v = getView().findViewById(R.id.page_switch_overlay);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The circle shrinks from the view height to 0, centred on the top edge at the
            // mirrored x. With a screen 1080 wide and a touch at 900, the centre is x 180.
            Animator anim = ViewAnimationUtils.createCircularReveal(v, UiUtils.getScreenWidth() - touchX, 0, v.getHeight(), 0);
            anim.setDuration(400);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Hides the overlay and unlocks page switching only once the shrink has ended.
                    v.setVisibility(View.INVISIBLE);
                    isSwitchingPage = false;
                }
            });

            anim.start();
        }
    }


    private void animateInNewEmergencyContact() {
        // The card moves from one screen width to 0 while the list, buttons and empty state move
        // from 0 to minus one width, so both slide left together.
        animateNewEmergencyContact(UiUtils.getScreenWidth(), 0, 0, UiUtils.getScreenWidth() * -1);
    }

    private void animateOutNewEmergencyContact() {
        // Closes the keyboard before sliding the card out of view.
        hideKeyboard();
        // Plays the slide-in in reverse: the card returns off to the right and the rest comes back
        // to 0.
        animateNewEmergencyContact(0, UiUtils.getScreenWidth(), UiUtils.getScreenWidth() * -1, 0);
    }

    private void animateNewEmergencyContact(float cardInitialVal, float cardEndVal, float inputsInitialVal, float inputsEndVal) {
        if (getView() == null)
            return;

        View fromContactBtn = getView().findViewById(R.id.from_contacts_btn);
        View newContactBtn = getView().findViewById(R.id.new_contact_btn);
        View contactList = getView().findViewById(R.id.emergency_contacts_list);
        View newCard = getView().findViewById(R.id.contact_new_card);
        View emptyState = getView().findViewById(R.id.emergency_contacts_empty_state);

        ValueAnimator anim = new ValueAnimator();
        // Two named values animate in step with the animator's default duration; the names are
        // looked up again in the update listener.
        anim.setValues(
                PropertyValuesHolder.ofFloat("card", cardInitialVal, cardEndVal),
                PropertyValuesHolder.ofFloat("rest", inputsInitialVal, inputsEndVal)
        );

        anim.addUpdateListener(valueAnimator -> {
            float cardValue = (float) valueAnimator.getAnimatedValue("card");
            float fieldsValue = (float) valueAnimator.getAnimatedValue("rest");

            fromContactBtn.setTranslationX(fieldsValue);
            newContactBtn.setTranslationX(fieldsValue);
            contactList.setTranslationX(fieldsValue);
            emptyState.setTranslationX(fieldsValue);
            newCard.setTranslationX(cardValue);
        });


        anim.start();
    }
    //endregion

    private abstract static class ResultRunnable {

        /**
         * @return return true, if you don't want the page switch overlay to be animated out immediately
         */
        public abstract boolean run();
    }

}
