/*
 * Drives the setup start screen of the emergency briefcase. Two buttons open the craving and
 * relapse setup screens. One tap area records a spoken motivation message of up to 180 seconds,
 * and another lets the user pick or take a motivation photo. Recording uses a MediaRecorder
 * writing to one fixed path, with a main-thread Runnable counting down and stopping it; the same
 * path feeds the player behind the play/pause icon. Photos go from the gallery or camera to the
 * cropper, are copied to the photo path, and come back decoded through onEmergencyPhotoDecoded.
 */
package de.elmero.meinsalus.home.emergency.briefcase.setup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage.emergency.sync.EmergencyMessagesSyncWorker;
import de.elmero.meinsalus.data.utils.FileUtils;
import de.elmero.meinsalus.data.utils.PermissionUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.emergency.media.EmergencyMessageHelper;
import de.elmero.meinsalus.home.emergency.media.EmergencyMessagePlayer;
import de.elmero.meinsalus.home.emergency.media.EmergencyPhotoHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * This {@link HomeFragment} shows a fixed set of {@link android.view.View}s,
 * 1) an image
 * 2) a text
 * 3) 1st setup button
 * 4) 2nd setup button
 * 5) motivation recording button (single button, records and stores any audio recording)
 */
public class EmergencyBriefcaseSetupStartFragment extends HomeFragment implements
        PermissionUtils.PermissionManagerDelegate,
        EmergencyMessagePlayer.MotivationMsgPlayStateListener,
        EmergencyPhotoHelper.BitmapLoadListener {

    /**
     * Request codes for startActivityForResult and permission requests; onActivityResult and
     * onRequestPermissionsResult branch on them, so each must stay distinct from the others and
     * from the 203 checked for crop results.
     */
    private static final int IMAGE_FROM_GALLERY_PARAM = 42;
    private static final int IMAGE_FROM_CAMERA_PARAM = 43;
    private static final int IMAGE_REQUEST_EDITING_PARAM = 44;
    private static final int WRITE_STORAGE_PERMISSION_FOR_IMAGE_CAPTURE = 45;
    private static final int MIC_PERMISSION_FOR_RECORDING = 46;

    /**
     * Set once in onCreate from EmergencyMessageHelper; recorder, player, existence checks and
     * deletion all use this one path, so a new recording replaces the previous one.
     */
    private String recordingFilePath;
    private TextView recordingTimeCountdown;
    private ImageView recordingIndicator;
    private ValueAnimator recordingIndicatorAnimator;
    private MediaRecorder mediaRecorder;
    /**
     * Bound to the main looper so the countdown Runnable can touch views; removeCallbacks on this
     * handler is what halts the countdown.
     */
    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second while recording. Because it is posted immediately, it first shows 180 as
     * "03:00" and then decrements. For example, 125 gives 125 % 3600 / 60 = 2 and 125 % 60 = 5,
     * shown as "02:05". After the tick that shows "00:01" the value is 0, and the next run stops
     * the recording about 180 s after it started.
     */
    private Runnable leftRecTimeRunnable = new Runnable() {
        @Override
        public void run() {

            // Check if the time is up and stop the recording
            if(leftRecordingTime == 0)
            {
                stopRecording();
                return;
            }

            // Show the time in the recording UI
            recordingTimeCountdown.setText(String.format(Locale.getDefault(),
                    "%02d:%02d", leftRecordingTime % 3600 / 60, leftRecordingTime % 60));

            // Reduce the left time by 1 second and re-run the Runnable once again.
            leftRecordingTime--;
            uiThreadHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Seconds left in the current recording; stopRecording resets it to 180 for the next take.
     */
    private int leftRecordingTime = 180;
    /**
     * Last decoded photo, kept in the field so the image view can be filled from it.
     */
    private Bitmap motivationImgBitmap;
    private ImageView playPauseBtn;
    /**
     * Target file handed to the camera app; it is read again in onActivityResult, so it must keep
     * its value between capture and result.
     */
    private File imageFile;
    private EmergencyMessagePlayer emergencyMessagePlayer;

    public static EmergencyBriefcaseSetupStartFragment newInstance() {
        return new EmergencyBriefcaseSetupStartFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureActionbar(bar -> bar.setTitle(R.string.emergency_briefcase_setup_start_title));

        if(getContext() != null)
        {
            // The recorder path and the player path come from the same helper call, so the player
            // plays whatever the recorder last wrote.
            recordingFilePath = EmergencyMessageHelper.getPath(getContext());
            emergencyMessagePlayer = new EmergencyMessagePlayer(getContext(),
                    EmergencyMessageHelper.getPath(getContext()),
                    this);

            // Start the sync once if it hasn't run yet for this endpoint
            if (!SettingUtils.isFirstSync(getContext(), "EmergencyMessageSync")) {
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.REFRESH_EMERGENCY_MESSAGES);
                EmergencyMessagesSyncWorker.enqueueOnce(getContext());
                SettingUtils.setFirstSync(getContext(), "EmergencyMessageSync", true);
            }
        }

        // The decoded photo comes back through onEmergencyPhotoDecoded; updateMotivationImgView
        // writes to views only when getView() is non-null, while the bitmap is stored in the field
        // either way.
        loadEmergencyPhoto();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_briefcase_setup_start, container, false);

        // Both setup buttons pass the briefcase image and title as shared elements for the
        // transition to the next screen.
        view.findViewById(R.id.craving_btn).setOnClickListener(
                v -> openFragment(EmergencyBriefcaseSetupFragment.newCravingInstance(),
                    true,
                    getSharedElementsWithSetup()));

        view.findViewById(R.id.relapse_btn).setOnClickListener(
                v -> openFragment(EmergencyBriefcaseSetupFragment.newRelapseInstance(),
                        true,
                        getSharedElementsWithSetup()));

        view.findViewById(R.id.motivation_msg_click_helper).setOnClickListener(
                v -> startRecordingIfPermissionIsAvailable());
        // The recording container's done button stops a recording early; otherwise the countdown
        // stops it at zero.
        view.findViewById(R.id.motivation_msg_recording_done).setOnClickListener(
                v -> stopRecording());

        view.findViewById(R.id.motivation_pic_click_helper).setOnClickListener(
                v -> openMotivationImgPicker());

        playPauseBtn = view.findViewById(R.id.motivation_msg_img);
        // Needs playPauseBtn assigned first; it chooses between a play toggle and a plain music
        // icon depending on whether the recording file exists.
        checkIfRecordingIsAvailableForPlayUI();

        recordingTimeCountdown = view.findViewById(R.id.motivation_msg_recording_time);
        recordingIndicator = view.findViewById(R.id.motivation_msg_recording_indicator);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checkmarks are only ever made visible here, never hidden. This runs on every resume, so
        // returning from a setup screen shows newly completed packs.
        if(getContext() != null && getView() != null)
        {
            if(SettingUtils.isEmergencyBriefcaseCravingPackValid(getContext()))
            {
                getView().findViewById(R.id.craving_done_icon).setVisibility(View.VISIBLE);
            }

            if(SettingUtils.isEmergencyBriefcaseRelapsePackValid(getContext()))
            {
                getView().findViewById(R.id.relapse_done_icon).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns transition pairs keyed "img" and "title"; with no view yet it returns an empty array
     * rather than null.
     */
    private SharedElementPair[] getSharedElementsWithSetup() {
        SharedElementPair pairs[];

        if(getView() != null)
        {
            pairs = new SharedElementPair[]{
                    new SharedElementPair(getView().findViewById(R.id.emergency_briefcase_img), "img"),
                    new SharedElementPair(getView().findViewById(R.id.emergency_briefcase_title), "title"),
            };
        }
        else
        {
            pairs = new SharedElementPair[]{};
        }

        return pairs;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the picked content URI goes straight to the cropper.
        if (requestCode == IMAGE_FROM_GALLERY_PARAM) {
            if (resultCode == Activity.RESULT_OK)
            {
                FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EMERGENCY_PHOTO_GALLERIE);
                cropMotivationImg(data.getData());
            }
        }
        else if (requestCode == IMAGE_FROM_CAMERA_PARAM) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageFile != null) {
                    FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EMERGENCY_PHOTO_CAMERA);
                    // Camera result: the photo was written into imageFile through EXTRA_OUTPUT, so
                    // a file URI is built from its absolute path for the cropper.
                    Uri imageUri = Uri.parse("file:///" + imageFile.getAbsolutePath());
                    cropMotivationImg(imageUri);
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                // A cancelled capture leaves the prepared file behind, so it is deleted here.
                if (imageFile != null) {
                    imageFile.delete();
                }
            }
        }else if(requestCode == 203) // Result of the crop activity
        {
            // Crop result: the cropped image arrives as a temporary file. It is copied to the
            // fixed emergency photo path and then deleted, and loadEmergencyPhoto decodes it from
            // that path to refresh the image view.
            if(resultCode == Activity.RESULT_OK && getActivity() != null && getContext() != null)
            {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (result == null) {
                    return;
                }

                String tempFilePath = result.getUriFilePath(getContext(), false);

                if(tempFilePath == null)
                {
                    return;
                }

                File tempFile = new File(tempFilePath);
                File emergencyPhotoFile = new File(EmergencyPhotoHelper.getPath(getActivity()));

                try {
                    FileUtils.copyFile(tempFile, emergencyPhotoFile);
                    tempFile.delete();
                } catch (IOException e) {
                }

                loadEmergencyPhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request code resumes the action that asked for the permission when it is granted.
        // On denial, or when grantResults is empty, a dialog explains why the permission is
        // needed.
        if (requestCode == WRITE_STORAGE_PERMISSION_FOR_IMAGE_CAPTURE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                captureMotivationImage();
            } else {
                if(getContext() == null)
                {
                    return;
                }

                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.pic_permission_needed)
                        .setNegativeButton(R.string.btn_ok, null)
                        .show();
            }
        }

        if (requestCode == MIC_PERMISSION_FOR_RECORDING) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startRecording();
            } else {
                if(getContext() == null)
                {
                    return;
                }

                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.mic_permission_needed)
                        .setNegativeButton(R.string.btn_ok, null)
                        .show();
            }
        }
    }

    @Override
    public void onPause() {
        // Forwards the pause to the player so playback reacts to the screen leaving the
        // foreground.
        emergencyMessagePlayer.onHosterPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A non-null recorder means a recording is in progress; stopping it here releases the
        // recorder and removes the pending countdown before the views go away.
        if(mediaRecorder != null)
        {
            stopRecording();
        }
        super.onDestroyView();
    }

    @Override
    public void onPlayEnd() {
        // Called by the player when playback finishes, so the icon returns to play without a tap.
        playPauseBtn.setImageResource(R.drawable.play_new);
    }

    private void checkIfRecordingIsAvailableForPlayUI() {

        if(hasRecording())
        {
            setBackgroundBorderlessOnView(playPauseBtn);
            playPauseBtn.setImageResource(R.drawable.play_new);
            // togglePlayState returns the state after toggling, so the icon shows pause while
            // playing and play otherwise.
            playPauseBtn.setOnClickListener(view -> {

                // Toggle the play and pause states
                boolean isPlaying = emergencyMessagePlayer.togglePlayState();

                // Now we set the correct drawable. That depends on the final play state.
                playPauseBtn.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play_new);
            });
        }
        else
        {
            // Without a recording the icon is not clickable and loses the ripple background that
            // the other branch sets.
            playPauseBtn.setOnClickListener(null);
            playPauseBtn.setBackground(null);
            playPauseBtn.setImageResource(R.drawable.music);
        }
    }

    /**
     * Gives the view the theme's borderless ripple background, resolved from the activity theme.
     */
    private void setBackgroundBorderlessOnView(View view)
    {
        if(getActivity() == null) // The theme is taken from the activity that's why we need it
        {
            return;
        }

        // Fall back to the resolved color when the attribute has no resource
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);

        // A resourceId of 0 means the attribute resolved to a plain value such as a color, which
        // is then held in typedValue.data.
        if(typedValue.resourceId != 0)
        {
            view.setBackgroundResource(typedValue.resourceId);
        }
        else
        {
            view.setBackgroundColor(typedValue.data);
        }
    }

    /**
     * With mic permission the flow continues to the overwrite check. Otherwise PermissionUtils
     * asks for it, and a grant arrives in onRequestPermissionsResult under
     * MIC_PERMISSION_FOR_RECORDING, which starts recording directly.
     */
    private void startRecordingIfPermissionIsAvailable() {
        if (PermissionUtils.hasMicPermission(getContext()))
        {
            checkForExistingRecording();
        }
        else
        {
            PermissionUtils.requestMicPermission(getContext(), this,
                    MIC_PERMISSION_FOR_RECORDING,
                    R.string.dialog_title_mic,
                    R.string.dialog_message_mic);
        }
    }

    /**
     * With no existing file, recording starts at once. Otherwise a dialog offers three choices:
     * overwrite (delete, then record), no (do nothing), or delete only, which also switches the
     * icon back to the no-recording state.
     */
    private void checkForExistingRecording() {
        if (getContext() == null || !FileUtils.isFilePresent(recordingFilePath))
        {
            startRecording();
        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(getString(R.string.really_overwrite_rec_title));
            alertDialog.setMessage(getString(R.string.really_overwrite_rec))
                    .setCancelable(true)
                    .setPositiveButton(R.string.btn_ok,
                            (dialog, id) ->
                            {
                                deleteOldRecording();
                                startRecording();
                            })
                    .setNegativeButton(R.string.btn_no, null)
                    .setNeutralButton(R.string.just_delete,
                            (dialog, id) ->
                            {
                                deleteOldRecording();
                                checkIfRecordingIsAvailableForPlayUI();
                            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    private void startRecording() {
        if(getContext() == null)
        {
            return;
        }

        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, all before prepare() and start().
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(recordingFilePath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();

            setRecordingUIAsActive(true);
        } catch (IOException|IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.emergency_briefcase_recording_error, Toast.LENGTH_SHORT).show();
            mediaRecorder.release();
            mediaRecorder = null;

            setRecordingUIAsActive(false);
        }
    }

    private void stopRecording() {
        // setRecordingUIAsActive(false) removes the countdown callback, so a call made from the
        // countdown Runnable itself posts no further tick; the play icon is refreshed and the
        // player destroyed before the recorder is stopped.
        setRecordingUIAsActive(false);
        checkIfRecordingIsAvailableForPlayUI();
        emergencyMessagePlayer.destroy();

        leftRecordingTime = 180;

        if(mediaRecorder != null)
        {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // Tracked on every call, whether or not a recorder was active.
        FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.EMERGENCY_AUDIO_RECORDED);
    }

    /**
     * Single switch for the recording state: visibility, countdown and pulse animation always
     * change together.
     */
    private void setRecordingUIAsActive(boolean isActive) {
        // Swap the message views with the recording indicator
        toggleRecordingIndicatorVisibility(isActive);

        // Start or stop the countdown depending on the state
        if(isActive)
        {
            startRecordingCountdown();
            startRecordingIndicatorAnimation();
        }
        else
        {
            stopRecordingCountdown();
            stopRecordingIndicatorAnimation();
        }
    }

    private void startRecordingIndicatorAnimation() {
        // The value runs from 0 to 1 in 1000 ms, then back, without end. At 0.5 alpha is 0.95 and
        // scale 1.1; at 1 alpha is 0.9 and scale 1.2.
        recordingIndicatorAnimator = new ValueAnimator();

        recordingIndicatorAnimator.setFloatValues(0f, 1f);
        recordingIndicatorAnimator.setDuration(1000L);
        recordingIndicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        recordingIndicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);

        recordingIndicatorAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();

            // Animate the alpha
            recordingIndicator.setAlpha(1f - (float) (value * 0.1));

            // Animate the shrinking and growing
            recordingIndicator.setScaleX((float) (value * 0.2) + 1f);
            recordingIndicator.setScaleY((float) (value * 0.2) + 1f);
        });
        recordingIndicatorAnimator.start();
    }

    private void stopRecordingIndicatorAnimation() {
        if(recordingIndicatorAnimator != null)
        {
            // end() stops the repeats; the view is then reset to alpha and scale 1 explicitly so
            // it does not stay mid-pulse.
            recordingIndicatorAnimator.end();
        }

        recordingIndicator.setAlpha(1f);
        recordingIndicator.setScaleX(1f);
        recordingIndicator.setScaleY(1f);
        recordingIndicatorAnimator = null;
    }
    
    /**
     * post() runs the Runnable at once, so the first value appears without a one-second delay.
     */
    private void startRecordingCountdown() {
        // Start the recording countdown
        uiThreadHandler.post(leftRecTimeRunnable);
    }

    private void stopRecordingCountdown()
    {
        // Stop the recording countdown
        uiThreadHandler.removeCallbacks(leftRecTimeRunnable);
    }

    /**
     * While recording, the play icon, its tap area and its label are set to GONE and the recording
     * container is shown; when idle it is the reverse. Does nothing without a view.
     */
    private void toggleRecordingIndicatorVisibility(boolean isRecordingIndicatorVisible)
    {
        // Swap the message views with the recording indicator
        if(getView() != null)
        {
            View mainView = getView();

            int imgAndLabelNewVisibility = isRecordingIndicatorVisible ? View.GONE : View.VISIBLE;
            int indcatorVisibility = isRecordingIndicatorVisible ? View.VISIBLE : View.GONE;

            mainView.findViewById(R.id.motivation_msg_img).setVisibility(imgAndLabelNewVisibility);
            mainView.findViewById(R.id.motivation_msg_click_helper).setVisibility(imgAndLabelNewVisibility);
            mainView.findViewById(R.id.motivation_msg_label).setVisibility(imgAndLabelNewVisibility);

            mainView.findViewById(R.id.motivation_msg_recording_container).setVisibility(indcatorVisibility);
        }
    }

    /**
     * The player is paused and destroyed before the file is deleted so it no longer plays from it;
     * returns the result of File.delete.
     */
    private boolean deleteOldRecording() {
        // Release the player
        emergencyMessagePlayer.pause();
        emergencyMessagePlayer.destroy();

        // Stop the recording countdown
        uiThreadHandler.removeCallbacks(leftRecTimeRunnable);

        return new File(recordingFilePath).delete();
    }

    private void openMotivationImgPicker()
    {
        // The gallery choice needs no permission here. The camera choice first checks write
        // storage permission, and a later grant reaches captureMotivationImage through
        // onRequestPermissionsResult.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.emergency_pick_photo_title);
        alertDialog.setMessage(R.string.emergency_pick_photo_desc)
                .setCancelable(true)
                .setPositiveButton(R.string.emergency_pick_photo_from_gallery, (dialog, id) -> {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_FROM_GALLERY_PARAM);
                })
                .setNegativeButton(R.string.emergency_pick_photo_take_photo, (dialog, id) -> {

                    if(PermissionUtils.hasWriteStoragePermission(getContext()))
                    {
                        captureMotivationImage();
                    }
                    else
                    {
                        PermissionUtils.requestStoragePermissions(getContext(), this,
                                WRITE_STORAGE_PERMISSION_FOR_IMAGE_CAPTURE,
                                R.string.dialog_title_photo,
                                R.string.dialog_message_photo);
                    }
                });

        android.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * If creating the file throws, imageFile keeps its previous value; when that is null, the
     * intent carries no EXTRA_OUTPUT and the camera result branch skips cropping.
     */
    private void captureMotivationImage() {
        try {
            imageFile = FileUtils.createFile(null, ".jpg", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(getContext() != null && imageFile != null)
        {
            // The file is exposed as a FileProvider content URI under the app's authority, and the
            // camera app writes the photo into it.
            Uri photoURI = FileProvider.getUriForFile(getContext(),
                    "de.elmero.meinsalus.fileprovider",
                    imageFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        startActivityForResult(intent, IMAGE_FROM_CAMERA_PARAM);
    }
    
    private void loadEmergencyPhoto()
    {
        if(getContext() != null)
        {
            EmergencyPhotoHelper.loadPhoto(getContext(), this);
        }
    }
    
    /**
     * True when a file exists at the recording path; decides which play UI is shown.
     */
    private boolean hasRecording()
    {
        return FileUtils.isFilePresent(recordingFilePath);
    }

    /**
     * Opens the cropper with an oval outline and a fixed aspect ratio; its result comes back to
     * this fragment's onActivityResult under request code 203.
     */
    private void cropMotivationImg(Uri image)
    {
        if(getContext() != null)
        {
            CropImage.activity(image)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setFixAspectRatio(true)
                    .start(requireContext(), this);
        }
    }

    @Override
    public void onEmergencyPhotoDecoded(Bitmap bitmap) {
        this.motivationImgBitmap = bitmap;
        updateMotivationImgView();
    }

    private void updateMotivationImgView()
    {
        // Needs both a view and a bitmap; it hides the placeholder with INVISIBLE, keeping its
        // space, and shows the circular image in its place.
        if(getView() != null && motivationImgBitmap != null)
        {
            getView().findViewById(R.id.motivation_pic_placeholder).setVisibility(View.INVISIBLE);
            CircleImageView motivationPicImg = getView().findViewById(R.id.motivation_pic_img);
            motivationPicImg.setVisibility(View.VISIBLE);
            motivationPicImg.setImageBitmap(motivationImgBitmap);
        }
    }
}
