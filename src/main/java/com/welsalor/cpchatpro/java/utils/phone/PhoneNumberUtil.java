/*
 * Holds one lazily built libphonenumber instance in a process-wide singleton and turns its
 * failures into simpler results. parse rethrows them as this package's checked
 * NumberParseException, while the check and lookup methods answer false or 0. The metadata loader
 * given at creation decides where region data comes from.
 */
package com.welsalor.cpchatpro.java.utils.phone;

import com.welsalor.cpchatpro.kotlin.common.AppContext;

import io.michaelrocks.libphonenumber.android.MetadataLoader;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.IOException;
import java.io.InputStream;

/**
 * Phone number parsing and checks, handed on to libphonenumber. Its metadata is read from the
 * app's assets, or from the class path when the assets do not hold it.
 */
public class PhoneNumberUtil {
    private static PhoneNumberUtil sInstance;

    private final io.michaelrocks.libphonenumber.android.PhoneNumberUtil util;

    private PhoneNumberUtil(io.michaelrocks.libphonenumber.android.PhoneNumberUtil util) {
        this.util = util;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; later calls return that
     * same one.
     */
    public static synchronized PhoneNumberUtil getInstance() {
        if (sInstance == null) {
            MetadataLoader loader = new MetadataLoader() {
                @Override
                public InputStream loadMetadata(String name) {
                    // AppContext.mContext must be set for the asset read; if it is null, the
                    // NullPointerException is caught the same way as a missing asset.
                    try {
                        return AppContext.mContext.getAssets().open(name);
                    } catch (IOException | RuntimeException e) {
                        ClassLoader cl = PhoneNumberUtil.class.getClassLoader();
                        InputStream in = cl.getResourceAsStream(name);
                        // The class path is tried at its root and then under assets/; null is
                        // returned when neither holds the file.
                        return in != null ? in : cl.getResourceAsStream("assets/" + name);
                    }
                }
            };
            sInstance = new PhoneNumberUtil(io.michaelrocks.libphonenumber.android.PhoneNumberUtil.createInstance(loader));
        }
        return sInstance;
    }

    /** Reads number as a number of region (e.g. "CN"), or throws when it is not a phone number. */
    public Phonenumber.PhoneNumber parse(String number, String region) throws NumberParseException {
        try {
            return util.parse(number, region);
        } catch (io.michaelrocks.libphonenumber.android.NumberParseException | RuntimeException e) {
            // Both the library's checked exception and any runtime error leave as this one
            // exception type, with the library message kept.
            throw new NumberParseException(e.getMessage(), e);
        }
    }

    /** True when the number is a valid number of its region. */
    public boolean isValidNumber(Phonenumber.PhoneNumber number) {
        try {
            return util.isValidNumber(number);
        } catch (RuntimeException e) {
            // Missing metadata for the region: the number cannot be confirmed.
            return false;
        }
    }

    /** The calling code of a region, e.g. 86 for "CN"; 0 for an unknown region. */
    public int getCountryCodeForRegion(String region) {
        try {
            return util.getCountryCodeForRegion(region);
        } catch (RuntimeException e) {
            // A runtime failure also gives 0, the same answer as an unknown region.
            return 0;
        }
    }
}
