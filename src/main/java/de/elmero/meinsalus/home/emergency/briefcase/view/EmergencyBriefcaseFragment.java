/*
 * Shows the emergency screen in stages. First a single emergency button plays a circular reveal
 * over an overlay and swaps itself for craving and relapse cards. Picking a card slides the cards
 * up while the briefcase list rises from below, and the briefcase's "more" entry slides that list
 * left while the other-actions list enters from the right, which back undoes. The chosen type
 * decides which contacts, actions and emergency message are observed and pushed into the two
 * adapters. The held emergency message is handed to DownloadRepository, whose callbacks write a
 * status back through EmergencyBriefcaseRepository.
 */
package de.elmero.meinsalus.home.emergency.briefcase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.download.DownloadRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyAction;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyBriefcaseRepository;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyContact;
import de.elmero.meinsalus.data.storage_room.emergency.db.EmergencyMessage;
import de.elmero.meinsalus.data.storage_room.emergency.view.EmergencyBriefcaseViewModel;
import de.elmero.meinsalus.data.utils.PermissionUtils;
import de.elmero.meinsalus.home.UiUtils;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.emergency.briefcase.setup.EmergencyBriefcaseSetupStartFragment;

import java.io.File;
import java.util.List;

/**
 * Displays the emergency briefcase and possible more emergency actions,
 * and an initial emergency button which starts an animation in an emergency screen.
 */
public class EmergencyBriefcaseFragment extends HomeFragment implements PermissionUtils.PermissionManagerDelegate, DownloadRepository.DownloadListener {

    /**
     * Argument key set only by newRelapseInstance and read once in onCreate to decide whether the
     * picker is skipped.
     */
    private static final String ARG_IS_RELAPSE = "ARG_IS_RELAPSE";
    /**
     * Obtained in onCreate; type-independent actions are observed there, per-type data later in
     * createViewModel.
     */
    private EmergencyBriefcaseViewModel vm;
    private EmergencyBriefcaseAdapter briefcaseAdapter;
    private EmergencyOtherActionsAdapter otherActionsAdapter;
    private DownloadRepository downloadRepository;
    /**
     * Blocks a second reveal while one runs; set when animateEmergencyIn starts and cleared in the
     * reveal's end listener.
     */
    private boolean isAnimatingEmergencyBtn = false;
    /**
     * Set at the start of both horizontal slides and cleared when the slide-in ends.
     */
    private boolean isAnimatingOtherActions = false;
    /**
     * Becomes true only when the slide-in has finished, so a back press during the slide is not
     * consumed here.
     */
    private boolean isShowingOtherActions = false;

    /**
     * Set by the card buttons before createViewModel; false selects relapse data, which is also
     * what the skipped-picker path uses since nothing sets it there.
     */
    private boolean isForCraving = false;
    /**
     * Latest per-type values copied from the observers in createViewModel, alongside being pushed
     * to the adapters.
     */
    private List<EmergencyContact> contacts;
    private List<EmergencyAction> activityActions;
    private List<EmergencyAction> distractionActions;
    private List<EmergencyAction> attentivenessActions;
    /**
     * Message shown by the briefcase adapter; downloads use this object, and the download
     * callbacks rewrite its status field and persist it.
     */
    private EmergencyMessage emergencyMessage;
    /**
     * Kept for the lifetime of this instance, so every view created for it skips the craving
     * and relapse picker.
     */
    private boolean skipCravingRelapsePicker = false;

    /**
     * Creates a new EmergencyBriefcaseFragment to display the view where a user can either
     * choose for craving or relapse help.
     *
     * @return A newly instantiated EmergencyBriefcaseFragment, which allows the user to
     * choose between craving or relapse help.
     */
    public static EmergencyBriefcaseFragment newInstance() {
        // No arguments are set, so skipCravingRelapsePicker stays false and the flow starts at the
        // emergency button.
        return new EmergencyBriefcaseFragment();
    }

    /**
     * Creates a new EmergencyBriefcaseFragment to display an emergency briefcase that is directly
     * associated to relapse, and shows no picker for craving or relapse.
     *
     * @return EmergencyBriefcaseFragment which displays the briefcase for relapse immediately.
     */
    public static EmergencyBriefcaseFragment newRelapseInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_RELAPSE, true);
        EmergencyBriefcaseFragment fragment = new EmergencyBriefcaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ensureActionbar(bar -> bar.setTitle(R.string.emergency_briefcase_title));
        // Only a present and true flag skips the picker; a missing or false value keeps the
        // default flow.
        if(getArguments() != null && getArguments().containsKey(ARG_IS_RELAPSE) && getArguments().getBoolean(ARG_IS_RELAPSE)) {
            skipCravingRelapsePicker = true;
        }
        // The fragment serves both as permission delegate and download listener, so results come
        // back through the overrides below.
        downloadRepository = new DownloadRepository(getActivity(), getContext(), this);
        // Created once per fragment instance, so the same adapter is reattached to each new view
        // in onCreateView.
        briefcaseAdapter = new EmergencyBriefcaseAdapter(getContext(), new EmergencyBriefcaseAdapter.BriefcaseClickListener() {
            @Override
            public void onCallInitiated(EmergencyContact emergencyContact) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent openDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + emergencyContact.phone));
                // Without any app that handles dialing, the exception is swallowed and the tap has
                // no visible effect.
                try {
                    startActivity(openDial);
                } catch (ActivityNotFoundException e) {
                    // Do nothing, no dialer found to show
                }
            }

            @Override
            public void onMoreClicked() {
                animateOtherEmergencyActionsIn();
            }

            @Override
            public void onEmergencyMessageDownload() {
                // Downloads whatever message the last observer delivery stored in the field.
                downloadRepository.downloadEmergencyMessage(emergencyMessage, EmergencyBriefcaseFragment.this);
            }
        });
        otherActionsAdapter = new EmergencyOtherActionsAdapter();
        vm = new ViewModelProvider(this).get(EmergencyBriefcaseViewModel.class);
        // These lists do not depend on craving or relapse, so they are observed once with the
        // fragment itself as owner.
        vm.getEmergencyFastActions(getContext()).observe(this, actions -> briefcaseAdapter.setActions(actions));
        vm.getEmergencyOtherActions(getContext()).observe(this, actions -> otherActionsAdapter.setActions(actions));
    }

    @Override
    public void onPause() {
        super.onPause();
        briefcaseAdapter.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu holding the item that opens the setup flow.
        inflater.inflate(R.menu.menu_emergency_briefcase, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_pack_emergency_briefcase) {
            // Returns true so the selection is treated as handled and not passed on.
            openFragment(EmergencyBriefcaseSetupStartFragment.newInstance(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_emergency_briefcase, container, false);
        RecyclerView actionsList = (RecyclerView) v.findViewById(R.id.emergency_actions_list);
        // Both lists start off-screen, e.g. at a height of 2000 the briefcase list sits 2000px
        // below and the other list one screen width to the right, until animations move them to 0.
        actionsList.setTranslationY(UiUtils.getScreenHeight());
        actionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        actionsList.setAdapter(briefcaseAdapter);
        RecyclerView otherActionsList = (RecyclerView) v.findViewById(R.id.emergency_other_actions_list);
        otherActionsList.setTranslationX(UiUtils.getScreenWidth());
        otherActionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        otherActionsList.setAdapter(otherActionsAdapter);
        // The button starts the reveal; the cards below are only shown once it completes.
        v.findViewById(R.id.emergency_btn).setOnClickListener((clickedBtn) -> animateEmergencyIn());
        v.findViewById(R.id.craving_card_btn).setOnClickListener((clickedBtn) -> {
            // The type must be set before createViewModel, because the observed data is requested
            // with it.
            isForCraving = true;
            createViewModel();
            animateEmergencyActionsIn();
        });
        v.findViewById(R.id.relapse_card_btn).setOnClickListener((clickedBtn) -> {
            isForCraving = false;
            createViewModel();
            animateEmergencyActionsIn();
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so getView is non-null and the list can slide in straight away
        // with relapse data.
        if(skipCravingRelapsePicker) {
            view.findViewById(R.id.emergency_btn).setVisibility(View.GONE);
            createViewModel();
            animateEmergencyActionsIn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        // The download is retried only when the repository reports the permission result as one it
        // handled successfully.
        if (downloadRepository.onRequestPermissionsResult(requestCode, grantResults)) {
            downloadRepository.downloadEmergencyMessage(emergencyMessage, this);
        }
    }

    @Override
    public void onDownloadProgress(int percentage) {
        // 1: downloading
        if(emergencyMessage.status != 1) {
            emergencyMessage.status = 1;
            new EmergencyBriefcaseRepository(getContext()).updateEmergencyMessage(emergencyMessage);
        }
    }

    @Override
    public void onDownloadFinished(File downloaded) {
        // 2: downloaded
        emergencyMessage.status = 2;
        // A new repository instance is created per write; no repository is kept as a field.
        new EmergencyBriefcaseRepository(getContext()).updateEmergencyMessage(emergencyMessage);
    }

    @Override
    public void onDownloadError(String e) {
        // 0: ready to download
        emergencyMessage.status = 0;
        // Resetting to ready lets the message be offered for download again after an error.
        new EmergencyBriefcaseRepository(getContext()).updateEmergencyMessage(emergencyMessage);
    }

    private void createViewModel() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed; each
        // card press calls this again for the chosen type.
        vm.getEmergencyContactsForType(getContext(), isForCraving).observe(getViewLifecycleOwner(),(contacts) -> {
            this.contacts = contacts;
            briefcaseAdapter.setContacts(contacts);
        });
        vm.getEmergencyActivityActions(getContext(), isForCraving).observe(getViewLifecycleOwner(), (activityActions) -> {
            this.activityActions = activityActions;
            otherActionsAdapter.setActivityActions(activityActions);
        });
        vm.getEmergencyDistractionActions(getContext(), isForCraving).observe(getViewLifecycleOwner(), (distractionActions) -> {
            this.distractionActions = distractionActions;
            otherActionsAdapter.setDistractionActions(distractionActions);
        });
        vm.getEmergencyAttentivenessActions(getContext(), isForCraving).observe(getViewLifecycleOwner(), (attentivenessActions) -> {
            this.attentivenessActions = attentivenessActions;
            otherActionsAdapter.setAttentivenessActions(attentivenessActions);
        });
        vm.getEmergencyMessage(getContext(), isForCraving).observe(getViewLifecycleOwner(), (emergencyMessage) -> {
            this.emergencyMessage = emergencyMessage;
            briefcaseAdapter.setEmergencyMessage(emergencyMessage);
        });
    }

    /**
     * Animates the craving and relapse cards out, while bringing in the
     * actions list.
     */
    private void animateEmergencyActionsIn() {
        // Called from click handlers and onViewCreated; without a view there is nothing to
        // animate.
        if(getView() == null) {
            return;
        }
        View cravingBtn = getView().findViewById(R.id.craving_card_btn);
        View relapseBtn = getView().findViewById(R.id.relapse_card_btn);
        View actionsList = getView().findViewById(R.id.emergency_actions_list);
        ValueAnimator valueAnimator = new ValueAnimator();
        // One animator drives two named values in lockstep: with a height of 2000 the cards go 0
        // to -2000 while the list goes 2000 to 0, over ValueAnimator's default duration.
        valueAnimator.setValues(PropertyValuesHolder.ofFloat("card_btns", 0, -1 * UiUtils.getScreenHeight()),
                                PropertyValuesHolder.ofFloat("actions", UiUtils.getScreenHeight(), 0));
        valueAnimator.addUpdateListener((animation) -> {
            float cardBtnsY = (float) animation.getAnimatedValue("card_btns");
            float actionsListY = (float) animation.getAnimatedValue("actions");
            cravingBtn.setTranslationY(cardBtnsY);
            relapseBtn.setTranslationY(cardBtnsY);
            actionsList.setTranslationY(actionsListY);
        });
        valueAnimator.start();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the other actions are fully shown; otherwise false lets the
        // base class handle it.
        if(isShowingOtherActions) {
            animateOtherEmergencyActionsOut();
            // The flag is cleared right away, not when the slide-out ends.
            isShowingOtherActions = false;
            return true;
        }
        return false;
    }

    private void animateOtherEmergencyActionsIn() {
        if(getView() == null) {
            return;
        }
        // Marks the slide as running; the end listener below clears it.
        isAnimatingOtherActions = true;
        View actionsList = getView().findViewById(R.id.emergency_actions_list);
        View otherActionsList = getView().findViewById(R.id.emergency_other_actions_list);
        ValueAnimator valueAnimator = new ValueAnimator();
        // With a width of 1080 the briefcase list moves 0 to -1080 while the other list moves 1080
        // to 0, swapping them horizontally.
        valueAnimator.setValues(PropertyValuesHolder.ofFloat("briefcase", 0, -1 * UiUtils.getScreenWidth()),
                PropertyValuesHolder.ofFloat("other_actions", UiUtils.getScreenWidth(), 0));
        valueAnimator.addUpdateListener((animation) -> {
            float briefcaseX = (float) animation.getAnimatedValue("briefcase");
            float otherActionsX = (float) animation.getAnimatedValue("other_actions");
            actionsList.setTranslationX(briefcaseX);
            otherActionsList.setTranslationX(otherActionsX);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimatingOtherActions = false;
                // Only now does onBackPressed start to consume back presses.
                isShowingOtherActions = true;
            }
        });
        valueAnimator.start();
    }

    private void animateOtherEmergencyActionsOut() {
        if(getView() == null) {
            return;
        }
        isAnimatingOtherActions = true;
        View actionsList = getView().findViewById(R.id.emergency_actions_list);
        View otherActionsList = getView().findViewById(R.id.emergency_other_actions_list);
        ValueAnimator valueAnimator = new ValueAnimator();
        // The exact reverse of the slide-in: briefcase -1080 to 0, other actions 0 to 1080 for a
        // width of 1080.
        valueAnimator.setValues(PropertyValuesHolder.ofFloat("briefcase", -1 * UiUtils.getScreenWidth(), 0),
                PropertyValuesHolder.ofFloat("other_actions", 0, UiUtils.getScreenWidth()));
        valueAnimator.addUpdateListener((animation) -> {
            float briefcaseX = (float) animation.getAnimatedValue("briefcase");
            float otherActionsX = (float) animation.getAnimatedValue("other_actions");
            actionsList.setTranslationX(briefcaseX);
            otherActionsList.setTranslationX(otherActionsX);
        });
        valueAnimator.start();
    }

    /**
     * Animates the original emergency button away, which initiates the craving and relapse
     * cards to be brought into view.
     */
    private void animateEmergencyIn() {
        // The flag stops repeated taps from stacking reveals.
        if(getView() == null || isAnimatingEmergencyBtn) {
            return;
        }
        isAnimatingEmergencyBtn = true;
        View emergencyOverlay = getView().findViewById(R.id.emergency_overlay);
        View emergencyBtn = getView().findViewById(R.id.emergency_btn);
        Rect btnRect = new Rect();
        emergencyBtn.getGlobalVisibleRect(btnRect);
        int[] overlayPos = new int[2];
        emergencyOverlay.getLocationInWindow(overlayPos);
        // getGlobalVisibleRect gives root coordinates; subtracting the overlay's window position
        // makes them overlay-local, as the reveal needs. E.g. rect (100,900,300,1000) with overlay
        // at (0,200) becomes (100,700,300,800).
        btnRect.offset(-overlayPos[0], -overlayPos[1]);
        // Centre from right and bottom minus half size: (300-100)/2 gives x=200, and y=800-50=750
        // with integer division.
        float x = btnRect.right - btnRect.width() / 2;
        float y = btnRect.bottom - btnRect.height() / 2;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Start radius is the button's diagonal, so the circle begins around the button; end
            // radius is the overlay's diagonal, enough to cover it from any centre.
            Animator revealAnimation = ViewAnimationUtils.createCircularReveal(emergencyOverlay,
                    Math.round(x), Math.round(y),
                    (float) Math.hypot(emergencyBtn.getHeight(), emergencyBtn.getWidth()),
                    (float) Math.hypot(emergencyOverlay.getHeight(), emergencyOverlay.getWidth()));
            revealAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view may be gone by the time the 400ms reveal ends.
                    if(getView() == null) {
                        return;
                    }
                    // Cards are swapped in under the full overlay, then the overlay shrinks away
                    // to uncover them.
                    startEmergencyUI(getView());
                    animateEmergencyOut(getView());
                    isAnimatingEmergencyBtn = false;
                }
            });
            revealAnimation.setDuration(400);
            // The overlay must be visible before starting or the reveal would not be seen.
            emergencyOverlay.setVisibility(View.VISIBLE);
            revealAnimation.start();
        } else if(getView() != null) {
            startEmergencyUI(getView());
        }
    }

    private void startEmergencyUI(View emergencyView) {
        // The button is hidden and both cards made visible; their slide-out later happens in
        // animateEmergencyActionsIn.
        emergencyView.findViewById(R.id.emergency_btn).setVisibility(View.GONE);
        emergencyView.findViewById(R.id.relapse_card_btn).setVisibility(View.VISIBLE);
        emergencyView.findViewById(R.id.craving_card_btn).setVisibility(View.VISIBLE);
    }

    private void animateEmergencyOut(final View emergencyView) {
        if(getView() == null) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View emergencyOverlay = getView().findViewById(R.id.emergency_overlay);
            // Contracts from the top centre of the screen, from the overlay's diagonal down to
            // radius 0.
            Animator revealAnimation = ViewAnimationUtils.createCircularReveal(emergencyOverlay,
                    UiUtils.getScreenWidth() / 2, 0, (float) Math.hypot(emergencyOverlay.getHeight(), emergencyOverlay.getWidth()), 0);
            revealAnimation.setDuration(400);
            revealAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE keeps the overlay's size, so its dimensions stay available for
                    // another reveal.
                    emergencyOverlay.setVisibility(View.INVISIBLE);
                }
            });
            revealAnimation.start();
        }
    }
}
