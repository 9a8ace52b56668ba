/*
 * Turns a typed registration number into an owner lookup and shows the result. A search tap strips
 * spaces, splits the number into letter and digit runs, checks the first run against office codes
 * in OfficeDatabase, pads the digit runs and passes the rebuilt number to VehicleFetcher. A
 * successful result goes through the shared ownerInfo field into the detail views and is upserted
 * into OwnerDatabase; failures become alert dialogs on the hosting DashboardActivity. Share draws
 * the scroll view into a bitmap, writes it as a PNG and sends it through a FileProvider URI, while
 * copy puts the same details on the clipboard as text.
 */
package com.alvolix.search;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alvolix.R;
import com.alvolix.callback.VehicleResultListener;
import com.alvolix.database.OfficeDatabase;
import com.alvolix.database.OwnerDatabase;
import com.alvolix.design.ActivityRecent;
import com.alvolix.design.DashboardActivity;
import com.alvolix.model.VehicleInfo;
import com.alvolix.network.VehicleFetcher;
import com.alvolix.utility.NetworkUtils;
import com.alvolix.utility.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * Must be hosted by a DashboardActivity: fetchOwner and its callbacks cast getActivity() to that
 * type.
 */
public class SearchFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private TextView regNoText;
    private TextView markerModelText;
    private TextView ownerNameText;
    private TextView authorityText;
    private TextView vehicleClassText;
    private TextView fuelTypeText;
    private TextView registrationDateText;
    private TextView ageText;
    private TextView fitnessText;
    private TextView insuredText;
    private TextView engineNoText;
    private TextView chassisNumberText;
    private TextView clearButton;
    private LinearLayout vehicleDetailLayout;
    private EditText vehicleNumberInput;
    private ImageView searchButton;
    private ImageView recentButton;
    /**
     * Set by saveBitmap and read by shareScreenshot, so shareScreenshot needs saveBitmap to have
     * run first.
     */
    private File imageFile;
    Button shareButton, copyButton;
    LinearLayout buttonLayout;
    ScrollView scrollView;
    /**
     * The record on screen: replaced on each successful lookup and read by ownerDetails and
     * saveOwnerToDatabase; before any success it is the empty VehicleInfo made in bindViews.
     */
    VehicleInfo ownerInfo;

    OwnerDatabase ownerDatabase;
    OfficeDatabase officeDatabase;
    ProgressDialog progressDialog;
    /**
     * Written by onFailure; the search click declares its own local of the same name for
     * validation messages, so the two never mix.
     */
    String errorMessage = "";
    /**
     * Rebuilt on each valid search: the prefix is run 0, padded run 1 and run 2, the suffix is
     * padded run 3, and their concatenation is the number sent to the fetcher.
     */
    String vehicleNumberPrefix, vehicleNumberSuffix;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SearchFragment newInstance(int sectionNumber) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the clipboard text from ownerInfo, one "Label:- value" line per field, computing the
     * age from the registration date the same way showOwner does.
     */
    private String ownerDetails(){
        return "Registration No:- " + ownerInfo.getRegistrationNo() + "\n" + "Owner Name:- " + ownerInfo.getOwnerName() + "\n" +
                            "Registering Authority:- " + ownerInfo.getRegistrationAuthority() + "\n" + "Registration Date:- " + ownerInfo.getRegistrationDate() + "\n" +
                            "Vehicle Age:- " + Utils.getVehicleAge(ownerInfo.getRegistrationDate()) + "\n" + "Vehicle Class:- " + ownerInfo.getVehicleClass() + "\n" +
                            "Fuel Type:- " + ownerInfo.getFuelType() + "\n" + "Maker / Model:- " + ownerInfo.getMakerModel() + "\n" +
                            "Fitness Upto:- " + ownerInfo.getFitnessUpto() + "\n" + "Insurance Upto:- " + ownerInfo.getInsuranceUpto() + "\n" +
                            "Chassis No:- " + ownerInfo.getChassisNo() + "\n" + "Engine No:- " + ownerInfo.getEngineNo();
    }

    /**
     * The keys must match the column names OwnerDatabase.getOwner reads, spelling included. The
     * registration number goes in both as VehNumber and as the upsert key, so an existing row is
     * updated in place rather than moved to another key.
     */
    private void saveOwnerToDatabase() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("OwnerName", ownerInfo.getOwnerName());
        contentValues.put("InsuredUpto", ownerInfo.getInsuranceUpto());
        contentValues.put("RegistrationDate", ownerInfo.getRegistrationDate());
        contentValues.put("FitnessUpto", ownerInfo.getFitnessUpto());
        contentValues.put("MarkerModel", ownerInfo.getMakerModel());
        contentValues.put("FuleModel", ownerInfo.getFuelType());
        contentValues.put("VehClass", ownerInfo.getVehicleClass());
        contentValues.put("Authority", ownerInfo.getRegistrationAuthority());
        contentValues.put("EngineNumber", ownerInfo.getEngineNo());
        contentValues.put("ChasisNumber", ownerInfo.getChassisNo());
        contentValues.put("VehNumber", ownerInfo.getRegistrationNo());

        ownerDatabase.saveOwner(contentValues, ownerInfo.getRegistrationNo());
    }

    /**
     * Must run before any listener is set, since the listeners use these fields. It also creates
     * both database helpers and hides the detail section until a lookup succeeds.
     */
    private void bindViews(View root) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
        progressDialog.setCancelable(false);
        ownerInfo = new VehicleInfo();
        ownerDatabase = new OwnerDatabase(getActivity());
        officeDatabase = new OfficeDatabase(getActivity());
        scrollView = (ScrollView) root.findViewById(R.id.scrollview);
        buttonLayout = (LinearLayout) root.findViewById(R.id.buttonLayout);
        clearButton = (TextView) root.findViewById(R.id.fragement_search_clear);
        vehicleDetailLayout = (LinearLayout) root.findViewById(R.id.vehicle_detail_Layout);
        vehicleNumberInput = (EditText) root.findViewById(R.id.fragment_et_fullvehical_no);
        searchButton = (ImageView) root.findViewById(R.id.fragment_btn_search);
        recentButton = (ImageView) root.findViewById(R.id.fragment_btn_recent);
        shareButton = (Button) root.findViewById(R.id.owner_details_btn_share);
        copyButton = (Button) root.findViewById(R.id.owner_details_btn_copy);
        regNoText = (TextView) root.findViewById(R.id.reg_no_txt);
        markerModelText = (TextView) root.findViewById(R.id.owner_tv_marker_model_value);
        ownerNameText = (TextView) root.findViewById(R.id.owner_tv_owner_name_value);
        authorityText = (TextView) root.findViewById(R.id.owner_tv_registration_authority_value);
        vehicleClassText = (TextView) root.findViewById(R.id.owner_tv_vehicle_class_value);
        fuelTypeText = (TextView) root.findViewById(R.id.owner_tv_fule_type_value);
        registrationDateText = (TextView) root.findViewById(R.id.owner_tv_registration_data_value);
        ageText = (TextView) root.findViewById(R.id.owner_tv_age_value);
        fitnessText = (TextView) root.findViewById(R.id.owner_tv_fitness_value);
        insuredText = (TextView) root.findViewById(R.id.owner_tv_vehicle_insured_value);
        engineNoText = (TextView) root.findViewById(R.id.owner_tv_engine_no_value);
        chassisNumberText = (TextView) root.findViewById(R.id.owner_tv_chasis_number_value);
        vehicleDetailLayout.setVisibility(View.GONE);
    }

    private void shareScreenshot() {

        // getUriForFile needs a FileProvider registered under this authority whose paths cover
        // imageFile, otherwise it throws; the read grant flag below lets the receiving app open
        // the URI.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT,
                "Download Vehicle Information app to know owner name, registration date, etc., from \n" +
                        "Apple App Store: http://links.example/ios and \n" +
                        "Google Play Store: http://links.example/android");
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    void checkPermissionAndShare() {
        // Without the permission this only sends the request, with code 123, and shares nothing;
        // sharing happens on a later tap once the permission is held.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } else {
            Bitmap bitmap = captureDetailsBitmap();
            // Nothing is shared when the image could not be written.
            if (saveBitmap(bitmap)) {
                shareScreenshot();
            }
        }
        // Runs on every path, undoing the hide done by the share click.
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public Bitmap captureDetailsBitmap() {
        // Turns on the scroll view's drawing cache and returns its cached bitmap, which saveBitmap
        // then compresses.
        scrollView.setDrawingCacheEnabled(true);
        return scrollView.getDrawingCache();
    }

    private void fetchOwner(String vehicleNumber) {
        VehicleFetcher.getInstance().fetchVehicle((DashboardActivity) getActivity(), vehicleNumber, new VehicleResultListener() {
            @Override
            public void onSuccess(VehicleInfo vehicleInfo) {
                // A null result is ignored: nothing is shown and nothing is saved. Otherwise
                // ownerInfo is replaced before showOwner runs, because showOwner saves ownerInfo,
                // not its argument.
                if (vehicleInfo != null) {
                    ownerInfo = vehicleInfo;
                    vehicleDetailLayout.setVisibility(View.VISIBLE);
                    showOwner(ownerInfo);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The screen may have been closed or recreated while the lookup ran: no alert then.
                if (getActivity() == null) {
                    return;
                }
                // Specific types are tested before the general Exception branch, which would
                // otherwise catch them all; an IOException other than UnknownHostException falls
                // through to it and shows its own message. Only Throwables that are not
                // Exceptions, such as Errors, get the plain "Error" text.
                if (error instanceof NetworkErrorException) {
                    errorMessage = "Please check your internet connection";
                } else if (error instanceof ParseException) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (error instanceof TimeoutException) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";
                } else if (error instanceof UnknownHostException) {
                    errorMessage = "Please check your internet connection and try later";
                } else if (error instanceof Exception) {
                    errorMessage = error.getMessage();
                } else {
                    errorMessage = "Error";
                }
                ((DashboardActivity) getActivity()).showAlertDialog(getString(R.string.alert), errorMessage, getString(R.string.ok), null, null);
            }

            @Override
            public void onNotFound() {
                // Same guard as onFailure, so no dialog is built for a detached fragment.
                if (getActivity() == null) {
                    return;
                }
                ((DashboardActivity) getActivity()).showAlertDialog(getString(R.string.alert), getString(R.string.no_data_available),
                        getString(R.string.ok), null, null);
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(root);
        // Hides the keyboard on any editor action; a search action also triggers the search
        // button, so typing and tapping share one validation path.
        vehicleNumberInput.setOnEditorActionListener((v, i, event) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getActivity());
            }

            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchButton.performClick();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning true consumes the search action; other actions return false so their
                // default handling still runs.
                return true;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        });
        // Only hides the details; the typed number and ownerInfo are kept.
        clearButton.setOnClickListener(v -> vehicleDetailLayout.setVisibility(View.GONE));
        searchButton.setOnClickListener(v -> {
            // Trims and removes every space, so "GJ 01 AB 1234" becomes "GJ01AB1234", 10
            // characters; tabs or other whitespace inside the text are kept.
            String vNumber = vehicleNumberInput.getText().toString().trim().replace(" ", "");
            // Hides the previous result at once, so an old record is not left on screen beside a
            // failed new search.
            vehicleDetailLayout.setVisibility(View.GONE);
            boolean isValid = false;
            String errorMessage = "Please Enter Valid Vehicle Number";

            // Length is checked after spaces are removed and must be 5 to 10 characters; anything
            // else skips the split and shows the generic alert below.
            if (vNumber.length() >= 5 && vNumber.length() <= 10) {
                // Split the number into alternating runs of letters and digits
                ArrayList<String> runs = new ArrayList();
                String currentRun = "";
                boolean inDigitRun = false;
                // Splits the number into alternating runs of non-digits and digits. inDigitRun
                // starts false, so a leading digit first adds an empty run. Example: "GJ1AB23" gives
                // ["GJ","1","AB","23"]. Only isDigit is tested, so a '-' joins a letter run.
                for (int i = 0; i < vNumber.length(); i++) {
                    String character = vNumber.charAt(i) + "";
                    boolean isDigit = Character.isDigit(vNumber.charAt(i));
                    // A character of the same kind as the one before extends the current run; a
                    // change of kind closes that run and starts a new one.
                    if (isDigit == inDigitRun) {
                        currentRun += character;
                    } else {
                        runs.add(currentRun);
                        currentRun = character;
                    }
                    // Closes the last run when the final character is read; without it the
                    // trailing digits would never be added to runs.
                    if (i == vNumber.length() - 1) runs.add(currentRun);
                    inDigitRun = isDigit;
                }

                // Only exactly four runs (letters, digits, letters, digits) can pass. "GJ011234"
                // gives three runs, so isValid stays false and the generic message is shown.
                if (runs.size() == 4) {
                    // isCodeUnknown is true when no office code starts with the prefix, so the
                    // negation means the first run is a known office prefix. An empty first run
                    // (the number starts with digits) has no state, though every code starts with it.
                    isValid = !runs.get(0).isEmpty() && !officeDatabase.isCodeUnknown(runs.get(0));
                    // Only a prefix failure gets its own message; a digit-run length failure below
                    // keeps the generic one.
                    if (!isValid) {
                        errorMessage = "Please Enter Valid Sate";
                    } else if (Utils.padLeft(runs.get(1), 2, '0').length() != 2 ||
                            Utils.padLeft(runs.get(3), 4, '0').length() != 4) {
                        isValid = false;
                    }
                }

                if (isValid) {

                    // With no network nothing happens: no alert is shown and the details stay
                    // hidden.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // Example: runs ["MH","1","AB","23"] give a prefix of "MH", padded "1" and
                        // "AB", and a suffix of padded "23".
                        vehicleNumberPrefix = runs.get(0) + Utils.padLeft(runs.get(1), 2, '0') + runs.get(2);
                        vehicleNumberSuffix = Utils.padLeft(runs.get(3), 4, '0');

                        fetchOwner(vehicleNumberPrefix + vehicleNumberSuffix);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(errorMessage);
                    // The listener does nothing; the button's default dismiss closes the dialog.
                    builder.setPositiveButton("Ok", (dialog, which) -> {

                    });
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Please Enter Valid Vehicle Number");
                builder.setPositiveButton("Ok", (dialog, which) -> {

                });
                builder.show();
            }
        });

        recentButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), ActivityRecent.class)));

        shareButton.setOnClickListener(v -> {
            // Hides the button row before the share flow runs; checkPermissionAndShare shows it
            // again afterwards.
            buttonLayout.setVisibility(View.GONE);
            checkPermissionAndShare();
        });

        copyButton.setOnClickListener( v ->{
            // Copies whatever ownerInfo holds; before any successful lookup that is the empty
            // record from bindViews.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Vehicle Owner Info", ownerDetails() + "\n\n" +
                    "Download Vehicle Information app to know owner name, registration date, etc., from \n" +
                    "Apple App Store: http://links.example/ios and \n" +
                    "Google Play Store: http://links.example/android");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Information Copied", Toast.LENGTH_LONG).show();
        });
        return root;
    }

    /**
     * Called here only from fetchOwner's success path. It fills every detail view and then upserts
     * ownerInfo, not the argument, so callers must assign ownerInfo to the same object first.
     */
    void showOwner(VehicleInfo vehicleInfo) {
        regNoText.setText(vehicleInfo.getRegistrationNo());
        ownerNameText.setText(vehicleInfo.getOwnerName());
        insuredText.setText(vehicleInfo.getInsuranceUpto());
        markerModelText.setText(vehicleInfo.getMakerModel());
        registrationDateText.setText(vehicleInfo.getRegistrationDate());
        fuelTypeText.setText(vehicleInfo.getFuelType());
        vehicleClassText.setText(vehicleInfo.getVehicleClass());
        authorityText.setText(vehicleInfo.getRegistrationAuthority());
        engineNoText.setText(vehicleInfo.getEngineNo());
        chassisNumberText.setText(vehicleInfo.getChassisNo());
        fitnessText.setText(vehicleInfo.getFitnessUpto());
        // Age is not stored; it is recomputed from the registration date text each time a record
        // is shown.
        ageText.setText(String.valueOf(Utils.getVehicleAge(vehicleInfo.getRegistrationDate())));
        saveOwnerToDatabase();
    }

    /**
     * Returns whether the image was written whole.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        // Always the same path, so each share overwrites the previous screenshot file.
        imageFile = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
        boolean isSaved = false;
        try {
            FileOutputStream oStream = new FileOutputStream(imageFile);
            // compress returns false when the bitmap could not be encoded to the stream; a toast
            // reports either outcome.
            isSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            if (isSaved) {
                Toast.makeText(getActivity(), "Image saved to your device Pictures directory!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Image saved Error directory!", Toast.LENGTH_SHORT).show();
            }
            oStream.flush();
            oStream.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);

        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            // A flush or close failure resets isSaved even after a successful compress, since the
            // file may be incomplete.
            isSaved = false;
        }
        return isSaved;
    }

}
