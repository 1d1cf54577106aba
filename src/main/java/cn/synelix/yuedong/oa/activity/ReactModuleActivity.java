/*
 * Hosts a React Native screen whose component name comes from the host part of the launching
 * intent's data URI. The delegate built here lazily creates one ReactNativeHost per activity, with
 * a fixed list of native packages and developer support turned off. Launch options come from the
 * intent's "extra" bundle, whose "info" JSON string has the URI's query parameters merged into it
 * before it reaches JavaScript.
 */
package cn.synelix.yuedong.oa.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.synelix.yuedong.oa.react.SynelixReactActivityDelegate;
import cn.synelix.yuedong.oa.react.SynelixReactComponentActivity;
import cn.synelix.yuedong.oa.util.AudioRecorderPackage;
import cn.synelix.yuedong.oa.util.IntentDataPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.imagepicker.ImagePickerPackage;
import com.react_native_signature.RCTSignaturePackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rnfs.RNFSPackage;

import community.revteltech.nfc.NfcManagerPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;
import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

/**
 * Must be launched with a data URI whose host names a registered JS component, because the launch
 * props are read from the same intent.
 */
public class ReactModuleActivity extends ReactActivity implements SynelixReactComponentActivity {

    /**
     * Cached after the first getReactNativeHost call so the delegate reuses one host instead of
     * building a new one on each call.
     */
    private ReactNativeHost reactNativeHost;

    @Nullable
    @Override
    public String getMainComponentName() {

        if (getIntent() == null) return "";

        if (getIntent().getData() == null) return "";

        String host = getIntent().getData().getHost();

        if(TextUtils.isEmpty(host)) return "";

        return host;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {

        // The component name is read once, when the delegate is created, so a later change to the
        // intent does not switch the component.
        return new SynelixReactActivityDelegate(this, getMainComponentName()) {


            @Override
            protected ReactNativeHost getReactNativeHost() {

                if (reactNativeHost == null) {
                    reactNativeHost = new ReactNativeHost(getApplication()) {


                        @Nullable
                        @Override
                        protected String getJSBundleFile() {

                            // Returns the default bundle file location unchanged.
                            return super.getJSBundleFile();

                        }

                        @Override
                        protected List<ReactPackage> getPackages() {
                            // Each entry registers one set of native modules and views that the JS
                            // bundle can call; a module missing from this list cannot be reached
                            // from JS.
                            return Arrays.asList(
                                    new RNCameraPackage()
                                    , new RNFSPackage()
                                    , new MainReactPackage()
                                    ,new IntentDataPackage()
                                    ,new AudioRecorderPackage()
                                    ,new RCTSignaturePackage()
                                    ,new RNViewShotPackage()
                                    ,new ImagePickerPackage()
                                    ,new PickerPackage()
                                    ,new ReactVideoPackage()
                                    ,new LinearGradientPackage()
                                    ,new NfcManagerPackage()
                                    ,new ImageResizerPackage()
                            );
                        }

                        @Override
                        public boolean getUseDeveloperSupport() {
                            return false;
                        }

                    };
                }

                return reactNativeHost;
            }

            @Nullable
            @Override
            protected Bundle getLaunchOptions() {

                // The "info" string inside this bundle is parsed as JSON and extended with the
                // URI's query parameters.
                Bundle bundle = getIntent().getBundleExtra("extra");

                // Gives the parameter merge a bundle to write into when the intent carries no
                // "extra".
                if(bundle == null){
                    bundle = new Bundle();
                }

                try {
                    String infoStr = bundle.getString("info");
                    JSONObject infoObject = new JSONObject();

                    if(!TextUtils.isEmpty(infoStr)){
                        infoObject = new JSONObject(infoStr);
                    }

                    // 添加uri的参数

                    Uri uri = getIntent().getData();

                    if(uri != null){

                        Set<String> keys = uri.getQueryParameterNames();

                        for (String key:keys) {
                            // URI values are added as strings and overwrite any same-named key
                            // from "info": info {"a":"1"} with ?a=2&b=3 gives {"a":"2","b":"3"}. A
                            // key repeated in the query contributes only the value
                            // getQueryParameter returns for it.
                            infoObject.put(key, uri.getQueryParameter(key));
                        }
                    }

                    bundle.putString("info",infoObject.toString());

                    return bundle;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached only when "info" is not valid JSON; the original "extra" bundle is
                // passed without the URI parameters and may be null.
                return getIntent().getBundleExtra("extra");
            }
        };
    }

}
