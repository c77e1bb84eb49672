/*
 * Parses one pipe-separated telco line into its fields, and finds a stored line by mcc and mnc in
 * the list from NordedexConstants.getTelcoList.
 */
package sourceutil.model;

import in.co.cc.nsdk.constants.NordedexConstants;

import java.util.ArrayList;

/**
 * Model class used to define a Telco data.
 */
public class TelcoModel
{
    public int mcc;
    public int mnc;
    public String operator;
    public String country;
    public String shortCode;
    public String keyWord;
    public int id;

    public String entireLine;

    /**
     * Expects "mcc-mnc|country|operator|shortCode|keyWord"; for example, "1-2|A|B|C|D" gives mcc 1
     * and mnc 2. Fewer than five fields, or no dash, throws ArrayIndexOutOfBoundsException. A
     * non-numeric code throws NumberFormatException.
     */
    public TelcoModel(String productString)
    {
        this.entireLine = productString;
        // The pipe is escaped because split takes a regular expression, in which a bare pipe means
        // alternation.
        String[] telcoLine = productString.split("\\|");
        String[] mccMnc = telcoLine[0].split("-");
        this.mcc = Integer.valueOf(mccMnc[0]);
        this.mnc = Integer.valueOf(mccMnc[1]);
        this.country = telcoLine[1];
        this.operator = telcoLine[2];
        this.shortCode = telcoLine[3];
        this.keyWord = telcoLine[4];
    }

    /**
     * Returns the first matching entry's line. It returns null when nothing matches or the list is
     * null or empty; null entries are skipped.
     */
    public static String getEntireLineFromMccMnc(int mcc, int mnc)
    {
        String entireLine = null;
        ArrayList<in.co.cc.nsdk.model.TelcoModel> list = NordedexConstants.getTelcoList();

        if (list != null && list.size() > 0)
        {
            for (in.co.cc.nsdk.model.TelcoModel telcoModel : list)
            {
                if (telcoModel != null)
                {
                    if (telcoModel.mcc == mcc && telcoModel.mnc == mnc)
                    {
                        entireLine = telcoModel.entireLine;
                        break;
                    }
                }
            }
        }

        // The list is cleared after every search, whether or not a match was found.
        if (list != null)
        {
            list.clear();
        }

        return entireLine;
    }
}
