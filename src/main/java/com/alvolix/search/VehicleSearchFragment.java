/*
 * Looks up a vehicle by registration number and shows its details on one screen. The user picks a
 * state and a district from spinners filled from OfficeDatabase, then types a series and a number;
 * every change rebuilds a preview of the full number in fullVehicleNo. The search button checks
 * the inputs, normalises that preview and passes it to VehicleFetcher, whose callbacks fill the
 * detail views and store the record in OwnerDatabase. The last result is kept in the vehicleInfo
 * field, which both the copy-as-text action and the screenshot-share action read. Sharing needs
 * storage permission, writes the scroll view to a PNG file, and then sends that file with an image
 * share intent.
 */
package com.alvolix.search;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alvolix.R;
import com.alvolix.callback.VehicleResultListener;
import com.alvolix.database.OfficeDatabase;
import com.alvolix.database.OwnerDatabase;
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
 * Views are bound in initViews, which onCreateView calls before it wires any listener, so every
 * handler below can rely on the view fields being set.
 */
public class VehicleSearchFragment extends Fragment {
    private TextView fitnessOtherText;
    Button shareOtherButton;
    Button copyOtherInfoButton;
    LinearLayout buttonLinearlayout;
    /**
     * Holds the most recent lookup result. It starts as an empty VehicleInfo, so copying before
     * any search builds text from that empty object.
     */
    VehicleInfo vehicleInfo;
    OwnerDatabase  ownerDatabase;
    ProgressDialog pdialog;
    private TextView registrationNoText;
    private TextView makerModelText;
    private TextView ownerNameText;
    private TextView authorityText;
    private TextView vehicleClassText;
    private TextView fuelTypeText;
    private TextView registrationDateText;
    private TextView ageText;
    private TextView insuredText;
    private TextView engineNumberText;
    private TextView chasisNumberText;
    /**
     * Reused across failures; each onFailure call overwrites it before the alert is shown.
     */
    String errorMessage = "";
    /**
     * Set by the search click handler while it splits the previewed number; they are not read
     * anywhere else.
     */
    String vehicle_prefix, vehicle_suffix;
    private Spinner mainSpCity, mainSpState;
    private EditText etSeries, etvhicalNumber;
    Button buttonSearchOther;
    /**
     * Shared by both spinners and replaced each time a list changes, so it always points at the
     * adapter created most recently.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Preview of the full registration number. The search handler reads its text back, so its
     * format decides how that handler splits the number.
     */
    private TextView fullVehicleNo;
    private ArrayList<String> stateLst;
    private ArrayList<String> cityLst;
    private LinearLayout ownerDetailsLayout;
    ScrollView scrollView;
    //capture vehicle info
    private File captureFile;
    private TextView clearInfoText;
    private OfficeDatabase  officeDatabase ;

    public VehicleSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the text placed on the clipboard from the vehicleInfo field, one "label:- value" pair
     * per line, with no trailing newline. The age line is computed by Utils.getVehicleAge from the
     * registration date and is not read from a stored field.
     */
    private String buildInfoText() {
        return "Registration No:- " + vehicleInfo.getRegistrationNo() + "\n" +
                "Owner Name:- " + vehicleInfo.getOwnerName() + "\n" +
                "Registering Authority:- " + vehicleInfo.getRegistrationAuthority() + "\n" +
                "Registration Date:- " + vehicleInfo.getRegistrationDate() + "\n" +
                "Vehicle Age:- " + Utils.getVehicleAge(vehicleInfo.getRegistrationDate()) + "\n" +
                "Vehicle Class:- " + vehicleInfo.getVehicleClass() + "\n" +
                "Fuel Type:- " + vehicleInfo.getFuelType() + "\n" +
                "Maker / Model:- " + vehicleInfo.getMakerModel() + "\n" +
                "Fitness Upto:- " + vehicleInfo.getFitnessUpto() + "\n" +
                "Insurance Upto:- " + vehicleInfo.getInsuranceUpto() + "\n" +
                "Chassis No:- " + vehicleInfo.getChassisNo() + "\n" +
                "Engine No:- " + vehicleInfo.getEngineNo();
    }

    /**
     * The string keys are the column names passed to OwnerDatabase and must match them exactly as
     * spelled here. The registration number is sent both as a column value and as a separate
     * argument to saveOwner.
     */
    private void saveToDatabase() {
        ContentValues values=new ContentValues();
        values.put("OwnerName",vehicleInfo.getOwnerName());
        values.put("InsuredUpto",vehicleInfo.getInsuranceUpto());
        values.put("RegistrationDate",vehicleInfo.getRegistrationDate());
        values.put("FitnessUpto",vehicleInfo.getFitnessUpto());
        values.put("MarkerModel",vehicleInfo.getMakerModel());
        values.put("FuleModel",vehicleInfo.getFuelType());
        values.put("VehClass",vehicleInfo.getVehicleClass());
        values.put("Authority",vehicleInfo.getRegistrationAuthority());
        values.put("EngineNumber",vehicleInfo.getEngineNo());
        values.put("ChasisNumber",vehicleInfo.getChassisNo());
        values.put("VehNumber",vehicleInfo.getRegistrationNo());
        ownerDatabase.saveOwner(values,vehicleInfo.getRegistrationNo());
    }

    /**
     * Reads captureFile, so it only makes sense after saveScreenshot has written that file. The
     * read-URI grant flag lets the receiving app open the content URI from the FileProvider.
     */
    private void shareScreenshot() {
        Uri contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", captureFile);


        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Vehicle Information app to know owner name, registration date, etc., from \nApple App Store: http://links.example/ios-app and \nGoogle Play Store: http://links.example/android-app");

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * The 123 request code is sent when permission is missing. In that case nothing is captured or
     * shared on this call, and the user has to tap share again once permission is granted.
     */
    void shareInfo() {
        String EXTERNAL_REQUEST = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(getActivity(), EXTERNAL_REQUEST) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 123);
        } else {
            // The share click handler hides buttonLinearlayout before calling here, so the capture
            // is taken without it. The line at the end of this method then shows it again on every
            // path.
            Bitmap bitmap = captureScrollView();
            // Nothing is shared when the capture could not be written.
            if (saveScreenshot(bitmap)) {
                shareScreenshot();
            }
        }
        buttonLinearlayout.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the view's drawing-cache bitmap rather than a new copy, so the bitmap belongs to the
     * scroll view's cache.
     */
    public Bitmap captureScrollView() {
        scrollView.setDrawingCacheEnabled(true);
        return scrollView.getDrawingCache();


    }

    /**
     * Left-pads the typed number with zeros to four digits: "7" becomes "0007" and "45" becomes
     * "0045". An empty entry or one of four or more characters is left as typed. The preview is
     * written only once a real district is chosen, not the "Select City" placeholder. It then
     * shows the office code for that district, two spaces, the series, one space and the padded
     * number.
     */
    void updatePlateText() {
        String plateNumber;
        plateNumber = etvhicalNumber.getText() + "";
        if(plateNumber.length() != 0) {
            if(plateNumber.length() == 1) {
                plateNumber = "000" + plateNumber;
            } else if (plateNumber.length() == 2) {
                plateNumber = "00" + plateNumber;
            } else if (plateNumber.length() == 3) {
                plateNumber = "0" + plateNumber;
            }
        }
        if (!mainSpCity.getSelectedItem().toString().equalsIgnoreCase("Select City")){
            String fullText =officeDatabase.getOfficeCode(mainSpCity.getSelectedItem().toString() )+ "  " + etSeries.getText() + " " + plateNumber;
            fullVehicleNo.setText(fullText);
        }
    }


    /**
     * Creates the progress dialog, an empty VehicleInfo and both database helpers, then binds all
     * views. The detail block starts hidden and is shown only after a successful lookup.
     */
    private void initViews(View view) {
        this.pdialog = new ProgressDialog(getActivity());
        this.pdialog.setMessage("Please wait...");
        this.pdialog.setCancelable(false);
        this.vehicleInfo = new VehicleInfo();
        this.ownerDatabase =new OwnerDatabase(getActivity());
        this.officeDatabase =new OfficeDatabase(getActivity());
        this.mainSpCity = (Spinner) view.findViewById(R.id.main_sp_city);
        this.mainSpState = (Spinner) view.findViewById(R.id.main_sp_state);
        this.scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        this.shareOtherButton = (Button) view.findViewById(R.id.owner_details_btn_share);
        this.copyOtherInfoButton = (Button) view.findViewById(R.id.owner_details_btn_copy);
        this.fullVehicleNo = (TextView) view.findViewById(R.id.main_tv_fullvehical_no_other);
        this.etSeries = (EditText) view.findViewById(R.id.main_et_series);
        this.etvhicalNumber = (EditText) view.findViewById(R.id.main_et_vehical_no);
        this.buttonSearchOther = (Button) view.findViewById(R.id.main_btn_search_other);
        this.clearInfoText = (TextView) view.findViewById(R.id.fragement_search_clear);
        this.buttonLinearlayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
        registrationNoText = (TextView) view.findViewById(R.id.reg_no_txt);
        makerModelText = (TextView) view.findViewById(R.id.owner_tv_marker_model_value);
        ownerNameText = (TextView) view.findViewById(R.id.owner_tv_owner_name_value);
        authorityText = (TextView) view.findViewById(R.id.owner_tv_registration_authority_value);
        vehicleClassText = (TextView) view.findViewById(R.id.owner_tv_vehicle_class_value);
        fuelTypeText = (TextView) view.findViewById(R.id.owner_tv_fule_type_value);
        registrationDateText = (TextView) view.findViewById(R.id.owner_tv_registration_data_value);
        ageText = (TextView) view.findViewById(R.id.owner_tv_age_value);
        fitnessOtherText = (TextView) view.findViewById(R.id.owner_tv_fitness_value);
        insuredText = (TextView) view.findViewById(R.id.owner_tv_vehicle_insured_value);
        engineNumberText = (TextView) view.findViewById(R.id.owner_tv_engine_no_value);
        chasisNumberText = (TextView) view.findViewById(R.id.owner_tv_chasis_number_value);
        ownerDetailsLayout = (LinearLayout) view.findViewById(R.id.vehicle_detail_Layout);
        ownerDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the section number in the fragment arguments under "section_number".
     */
    public static VehicleSearchFragment newInstance(int sectionNumber) {
        VehicleSearchFragment fragment = new VehicleSearchFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_number, container, false);
        initViews(view);
        NetworkUtils.isNetworkAvailable(getActivity());

        // The state list comes from the database as is. The state listener treats position 0 as
        // the placeholder, so the first entry returned by getStates plays that role.
        stateLst = officeDatabase.getStates();
        adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.list, stateLst);
        adapter.setDropDownViewResource(R.layout.list);
        mainSpState.setAdapter(adapter); // this will set list of values to spinner
        // Until a state is picked, the city spinner holds only "Select City". updatePlateText
        // checks for that exact text to skip the preview.
        ArrayList<String> l = new ArrayList();
        l.add("Select City");
        adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.list, l);
        adapter.setDropDownViewResource(R.layout.list);
        mainSpCity.setAdapter(adapter);
        etvhicalNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Each edit to the number field rebuilds the preview, so it always matches the current
            // inputs.
            @Override
            public void afterTextChanged(Editable s) {
                updatePlateText();
            }
        });

        etSeries.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePlateText();
            }
        });

        this.mainSpState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // Choosing the first state entry resets the cities to the placeholder. Any other
                // state loads its districts from OfficeDatabase, keyed by the state name shown in
                // the spinner.
                if (mainSpState.getSelectedItemPosition() == 0) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("Select City");
                    adapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                            R.layout.list, list);
                    adapter.setDropDownViewResource(R.layout.list);
                    mainSpCity.setAdapter(adapter); // this will set list of values to
                    // spinner
                } else {

                    cityLst = officeDatabase.getDistricts(mainSpState.getSelectedItem().toString());

                    adapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                            R.layout.list, cityLst);
                    adapter.setDropDownViewResource(R.layout.list);
                    mainSpCity.setAdapter(adapter); // this will set list of values to
                    // spinner
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Only hides the detail block; vehicleInfo keeps the last result, so copying still works
        // after clearing.
        clearInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ownerDetailsLayout.setVisibility(View.GONE);
            }
        });

        // Selecting a district changes the office code, so the preview is rebuilt here too.
        mainSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                updatePlateText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        buttonSearchOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three checks run even after one fails, so every problem is flagged at once.
                // When both text fields are empty, focus ends on the series field, because it is
                // checked last.
                boolean error = false;
                if (mainSpState.getSelectedItemPosition() == 0) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            getActivity());
                    alertDialog.setMessage("Please Select State And District");
                    alertDialog.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }

                            });

                    alertDialog.show();
                    error = true;
                }
                if (etvhicalNumber.getText().length() == 0) {
                    etvhicalNumber.setError("Enter Number");
                    etvhicalNumber.requestFocus();
                    error = true;
                }
                if (etSeries.getText().length() == 0) {
                    etSeries.setError("Enter Series");
                    etSeries.requestFocus();
                    error = true;
                }

                if (!error) {

                    // The lookup runs only when NetworkUtils reports a network; otherwise this
                    // handler does nothing more.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        String car_number = fullVehicleNo.getText().toString().trim().replace(" ", "");
                        // Split into the office/series prefix and the number, which is padded to four digits
                        if (car_number.length() == 10) {
                            vehicle_prefix = car_number.substring(0, 6);
                            vehicle_suffix = car_number.substring(6, car_number.length());
                        } else {
                            if (Character.isDigit(car_number.charAt(5))) {
                                vehicle_prefix = car_number.substring(0, 5) + " ";
                                vehicle_suffix = car_number.substring(5, car_number.length());
                            } else {
                                vehicle_prefix = car_number.substring(0, 6);
                                vehicle_suffix = car_number.substring(6, car_number.length());
                            }
                        }
                        // Pads the suffix to four characters, so a number that bypassed the
                        // preview padding still ends up four digits long.
                        vehicle_suffix = Utils.padLeft(vehicle_suffix, 4, '0');
                        car_number = vehicle_prefix + vehicle_suffix;


                        fetchVehicleInfo(car_number);
                    }

                }


            }
        });
        shareOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before shareInfo captures the screen; shareInfo makes it visible again.
                buttonLinearlayout.setVisibility(View.GONE);

                shareInfo();
            }
        });


        copyOtherInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the same field list as buildInfoText, followed by a blank
                // line and the same promotional text that the share intent sends.
                ClipData clip = ClipData.newPlainText("Vehicle Owner Info", buildInfoText() + "\n\nDownload Vehicle Information app to know owner name, registration date, etc., from \nApple App Store: http://links.example/ios-app and \nGoogle Play Store: http://links.example/android-app");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Information Copy", Toast.LENGTH_LONG).show();
            }
        });

        // A search action from the keyboard triggers the same validation and lookup as the button.
        // The keyboard is hidden either way, and only the search action reports the event as
        // consumed.
        etvhicalNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                // When nothing has focus, a new View stands in so there is an object to ask for a
                // window token.
                if (view == null) {
                    view = new View(getActivity());
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    buttonSearchOther.performClick();
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return true;
                } else {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return false;
                }


            }
        });
        return view;
    }

    /**
     * Fills each detail view from the given object, then saves. saveToDatabase reads the
     * vehicleInfo field, not this parameter, so callers must assign the field first, as onSuccess
     * does.
     */
    void showVehicleInfo(VehicleInfo vehicleInfo) {
        registrationNoText.setText(vehicleInfo.getRegistrationNo());
        ownerNameText.setText(vehicleInfo.getOwnerName());
        insuredText.setText(vehicleInfo.getInsuranceUpto());
        makerModelText.setText(vehicleInfo.getMakerModel());
        registrationDateText.setText(vehicleInfo.getRegistrationDate());
        fuelTypeText.setText(vehicleInfo.getFuelType());
        vehicleClassText.setText(vehicleInfo.getVehicleClass());
        authorityText.setText(vehicleInfo.getRegistrationAuthority());
        engineNumberText.setText(vehicleInfo.getEngineNo());
        chasisNumberText.setText(vehicleInfo.getChassisNo());
        fitnessOtherText.setText(vehicleInfo.getFitnessUpto());
        // The age is recomputed from the registration date each time and is not stored in the
        // database.
        ageText.setText(String.valueOf(Utils.getVehicleAge(vehicleInfo.getRegistrationDate())));
        saveToDatabase();

    }

    /**
     * Casts the host activity to DashboardActivity, so this fragment must be hosted there. Results
     * come back through the three listener callbacks.
     */
    private void fetchVehicleInfo(String vehicleNumber) {

        VehicleFetcher.getInstance().fetchVehicle((DashboardActivity) getActivity(), vehicleNumber, new VehicleResultListener() {
            @Override
            public void onSuccess(VehicleInfo vehicleInfoParam) {
                // A null result is ignored: the detail block keeps its earlier state and nothing
                // is saved.
                if (vehicleInfoParam != null) {

                    // The field is assigned before showVehicleInfo runs, so the saved record, the
                    // copied text and the shown views all describe the same lookup.
                    vehicleInfo = vehicleInfoParam;
                    ownerDetailsLayout.setVisibility(View.VISIBLE);
                    showVehicleInfo(vehicleInfo);
                }
            }

            @Override
            public void onFailure(Throwable reason) {
                // The screen may have been closed or recreated while the lookup ran: no alert then.
                if (getActivity() == null) {
                    return;
                }
                // The order matters, because the last Exception branch would also match the
                // specific types above it. Any Throwable that is not an Exception gets the plain
                // "Error" message.
                if (reason instanceof NetworkErrorException) {
                    errorMessage = "Please check your internet connection";
                } else if (reason instanceof ParseException) {
                    errorMessage = "Parsing error! Please try again after some time!!";
                } else if (reason instanceof TimeoutException) {
                    errorMessage = "Connection TimeOut! Please check your internet connection.";
                } else if (reason instanceof UnknownHostException) {
                    errorMessage = "Please check your internet connection and try later";
                } else if (reason instanceof Exception) {
                    // Uses the exception's own message, which may be null.
                    errorMessage = reason.getMessage();
                } else {
                    errorMessage = "Error";
                }
                ((DashboardActivity) getActivity()).showAlertDialog(getString(R.string.alert), errorMessage, getString(R.string.ok), null, null);
            }

            @Override
            public void onNotFound() {
                // Same guard as onFailure: a detached fragment shows no alert.
                if (getActivity() == null) {
                    return;
                }
                ((DashboardActivity) getActivity()).showAlertDialog(getString(R.string.alert), getString(R.string.no_data_available), getString(R.string.ok), null, null);
            }
        });

    }

    /**
     * Returns whether the capture was written whole.
     */
    public boolean saveScreenshot(Bitmap bitmap) {

        // The file is always the same path at the root of external storage, so each share
        // overwrites the previous capture. captureFile is kept for shareScreenshot to read.
        captureFile = new File(Environment.getExternalStorageDirectory()
                + "/screenshot.png");
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(captureFile);
            // compress returns false when the bitmap could not be written. The toast reports that,
            // and the file is not shared.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            if (saved) {
                Toast.makeText(getActivity(), "Image saved to your device Pictures directory!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Image saved Error directory!", Toast.LENGTH_SHORT).show();
            }
            // Flush and close run after compress whatever it returned. If either throws, the
            // IOException branch reports failure.
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            // When the file cannot be opened, the error is only logged; saved is still false, so
            // shareInfo does not share.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            saved = false;
        }
        return saved;
    }
}
