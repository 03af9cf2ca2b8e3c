/*
 * Checks, when Wi-Fi is available, whether HTTPS requests to a fixed set of sites report
 * interception, and records each site where they do. execute is the entry point: without Wi-Fi it
 * resets stored MITM data through ActionHelper, otherwise detectMitm sends one GET to the
 * appliance and then one request per site through Communicator. A single anonymous
 * ICommunicationResultHandler receives every outcome. It reads the shared communicator field to
 * learn the URL and appends that URL to mResults.failResults when the matching error code arrives.
 * getActionResults returns the same results object those callbacks fill, so its list shows
 * whatever callbacks have run by the time it is read.
 */
package com.jalbenex.android.actions.actions.security;

import android.util.ArrayMap;

import com.jalbenex.android.Helpers.ActionHelper;
import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.Helpers.Network.Communicator;
import com.jalbenex.android.Helpers.Network.ICommunicationResultHandler;
import com.jalbenex.android.Helpers.Network.NetworkHelper;
import com.jalbenex.android.actions.actionInputs.ActionMitmDetectorInputs;
import com.jalbenex.android.actions.actionResults.ActionMitmDetectorResults;
import com.jalbenex.android.actions.actions.base.Action;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * Built once with its site table filled in; each execute call reuses that table and the same
 * results object, and nothing in this class clears failResults, so repeated execute calls on one
 * instance append to the same list.
 */
public class ActionMitmDetector extends Action<ActionMitmDetectorInputs , ActionMitmDetectorResults> {

    public static final int MINIMAL_MITM_INTERVAL = 60;

    /**
     * An instance field rather than a static one; it serves both as the log tag for every addLog
     * call here and as the value getTag returns.
     */
    public final String TAG = "ActionMitmDetector";
    /**
     * One results object per action instance; the handler callbacks write into it, and
     * getActionResults hands out this same reference.
     */
    private final ActionMitmDetectorResults mResults = new ActionMitmDetectorResults();
    /**
     * The keys are the sites detectMitm probes. ArrayMap keeps entries ordered by key hash, so the
     * probing order need not match the order of the put calls. java.net.URL.hashCode may resolve
     * the host name, so filling this map can involve a lookup.
     */
    private final ArrayMap<URL, String> mURLs = new ArrayMap<>();
    /**
     * Shared between detectMitm and the handler; it is replaced before the site loop, and a
     * callback reads whichever instance the field holds at the moment it runs.
     */
    private Communicator communicator;
    /**
     * Path suffix passed to sendToAppliance for the preliminary GET that precedes the site checks.
     */
    private static final String TEST_SUFFIX = "test";

    /**
     * Fills the site table. The literal URLs are well-formed, so the catch exists because the URL
     * constructor declares a checked MalformedURLException; if one did throw, the later puts would
     * be skipped and the earlier entries kept.
     */
    public ActionMitmDetector()
    {
        super();
        try {
            mURLs.put(new URL("https://www.google.com"),
                    "LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUVnakNDQTJxZ0F3SUJBZ0lJZTVrOENPT3BlQkF3RFFZSktvWklodmNOQVFFTEJRQXdWREVMTUFrR0ExVUUKQmhNQ1ZWTXhIakFjQmdOVkJBb1RGVWR2YjJkc1pTQlVjblZ6ZENCVFpYSjJhV05sY3pFbE1DTUdBMVVFQXhNYwpSMjl2WjJ4bElFbHVkR1Z5Ym1WMElFRjFkR2h2Y21sMGVTQkhNekFlRncweE9ERXlNRFF3T1RNeU1EQmFGdzB4Ck9UQXlNall3T1RNeU1EQmFNR2d4Q3pBSkJnTlZCQVlUQWxWVE1STXdFUVlEVlFRSURBcERZV3hwWm05eWJtbGgKTVJZd0ZBWURWUVFIREExTmIzVnVkR0ZwYmlCV2FXVjNNUk13RVFZRFZRUUtEQXBIYjI5bmJHVWdURXhETVJjdwpGUVlEVlFRRERBNTNkM2N1WjI5dloyeGxMbU52YlRDQ0FTSXdEUVlKS29aSWh2Y05BUUVCQlFBRGdnRVBBRENDCkFRb0NnZ0VCQU1WeVB2b0pFSmpuRm1lRFJWb3pqemFjdWVMOTBadk5PSTZYYi91MmwwdUYvR2d2elFqRlNEUmcKY0xuUkJKdDZwWkZlczN4ekZ2VUxGWFo0eVpxeFpqbkRxWmk4VTFmLzNKWFhNRjR5emRsQUFEZWNiNnNZTnhsSQpYUURMU0YzYUNMSlBwMjFiWlB0U1NpbEExeEdWVVJHTDBGQVBJZ2ZtQkdXdUtjT3RWR3dpWXRMM01GSU51SXV5CjVaay9FUk4wL2dTV05IZUcvNUxyRUZTM3Irc0hJYlRwQTF1SjMwSjlObGE0NTh6RDBmdnQxWTRXVjA0K1MyZTkKYzd4cDdHd1hPNTZuaXY2UkRiTEJOMzJmUmRIcHhVWnZGMW5XK1c1aFQrQnM0MG5QZk1KUG50MEQzTHEwbDdFTgpEeXRzUnNtZUttTFNBMmNTQ011ZUswNTR1K2d1TUVFQ0F3RUFBYU9DQVVJd2dnRStNQk1HQTFVZEpRUU1NQW9HCkNDc0dBUVVGQndNQk1Ca0dBMVVkRVFRU01CQ0NEbmQzZHk1bmIyOW5iR1V1WTI5dE1HZ0dDQ3NHQVFVRkJ3RUIKQkZ3d1dqQXRCZ2dyQmdFRkJRY3dBb1loYUhSMGNEb3ZMM0JyYVM1bmIyOW5MMmR6Y2pJdlIxUlRSMGxCUnpNdQpZM0owTUNrR0NDc0dBUVVGQnpBQmhoMW9kSFJ3T2k4dmIyTnpjQzV3YTJrdVoyOXZaeTlIVkZOSFNVRkhNekFkCkJnTlZIUTRFRmdRVWZJWjFWZ0FCZTUwYnMxZm4xTlQ3cHVLZ05sTXdEQVlEVlIwVEFRSC9CQUl3QURBZkJnTlYKSFNNRUdEQVdnQlIzd3JoUW1tZDJkckV0d29iUWc2QitwbjY2U3pBaEJnTlZIU0FFR2pBWU1Bd0dDaXNHQVFRQgoxbmtDQlFNd0NBWUdaNEVNQVFJQ01ERUdBMVVkSHdRcU1DZ3dKcUFrb0NLR0lHaDBkSEE2THk5amNtd3VjR3RwCkxtZHZiMmN2UjFSVFIwbEJSek11WTNKc01BMEdDU3FHU0liM0RRRUJDd1VBQTRJQkFRQ0k1a3NoaXZMRXh3VWgKNnllVTVJUE9LUWV5aURkaHRPc0NOTXpCWDBCQ2svMHBoYVJPbXh6bHlpd2MyaVhTamROdmNwOTNFT2U4d1dlQwpVUy9ZNytidGFTQzZkWi9EZGFRWWw5RERQekp0NFFjbjJodE00UEtaeVVUZTlqOEYza0xZNEJSdis5SWRDWDg1Cmh6MFNTNGNHWHB1U1JoaERDMVBxNUhSME14cllZcTFGZUg4Z2ZINHZaSEN0SVNqUE9sUE1maXNOZnpSZmQyUnAKbHVjQ0hXZkZBUm83T3l2K2dTcFIzd25zYmxVNWpkRVM4bExqR1lyVTA3akZIWWZlY05jNTk2dWF6UEtQbUNDMwpidUs3ODVyaHBsa0NVdHYySXF0MTV2RUF1cHBwc2dBSDY1RXVtYXR5Z1ZhRlVoYnRob2VYTEpJbG0vZjRDYzI3CjdNTjNUWno5Ci0tLS0tRU5EIENFUlRJRklDQVRFLS0tLS0=");
            mURLs.put(new URL("https://www.facebook.com"),
                    "LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUdzakNDQlpxZ0F3SUJBZ0lRQ3p3N1lCb1k5WjdpdHJzRllGN3l3REFOQmdrcWhraUc5dzBCQVFzRkFEQncKTVFzd0NRWURWUVFHRXdKVlV6RVZNQk1HQTFVRUNoTU1SR2xuYVVObGNuUWdTVzVqTVJrd0Z3WURWUVFMRXhCMwpkM2N1WkdsbmFXTmxjblF1WTI5dE1TOHdMUVlEVlFRREV5WkVhV2RwUTJWeWRDQlRTRUV5SUVocFoyZ2dRWE56CmRYSmhibU5sSUZObGNuWmxjaUJEUVRBZUZ3MHhOekV5TVRVd01EQXdNREJhRncweE9UQXpNakl4TWpBd01EQmEKTUdreEN6QUpCZ05WQkFZVEFsVlRNUk13RVFZRFZRUUlFd3BEWVd4cFptOXlibWxoTVJNd0VRWURWUVFIRXdwTgpaVzVzYnlCUVlYSnJNUmN3RlFZRFZRUUtFdzVHWVdObFltOXZheXdnU1c1akxqRVhNQlVHQTFVRUF3d09LaTVtCllXTmxZbTl2YXk1amIyMHdXVEFUQmdjcWhrak9QUUlCQmdncWhrak9QUU1CQndOQ0FBU0lBODdJanFxTTZKQlgKcHVOMjBCWENWc0Rqb1A5d25GMnJTVjYwcUMxMzBvTFRyZ2ZPUTNVazFkdjFSNkxGQ3g0Z3MycEpVdTZpREtCUwovYitCWE9VYm80SUVHRENDQkJRd0h3WURWUjBqQkJnd0ZvQVVVV2ova0s4Q0IzVTh6TmxsWkdLaUVyaFpjanN3CkhRWURWUjBPQkJZRUZNRDlkUFY5eThZbjhRUFRZcUpGMTRRY0ZTRUlNSUhIQmdOVkhSRUVnYjh3Z2J5Q0Rpb3UKWm1GalpXSnZiMnN1WTI5dGdnNHFMbmg0TG1aaVkyUnVMbTVsZElJTEtpNW1Zbk5pZUM1amIyMkNEaW91ZUhvdQpabUpqWkc0dWJtVjBnZzRxTG1aaFkyVmliMjlyTG01bGRJSU9LaTU0ZVM1bVltTmtiaTV1WlhTQ0R5b3ViV1Z6CmMyVnVaMlZ5TG1OdmJZSUdabUl1WTI5dGdnc3FMbVppWTJSdUxtNWxkSUlJS2k1bVlpNWpiMjJDRUNvdWJTNW0KWVdObFltOXZheTVqYjIyQ0RXMWxjM05sYm1kbGNpNWpiMjJDREdaaFkyVmliMjlyTG1OdmJUQU9CZ05WSFE4QgpBZjhFQkFNQ0I0QXdIUVlEVlIwbEJCWXdGQVlJS3dZQkJRVUhBd0VHQ0NzR0FRVUZCd01DTUhVR0ExVWRId1J1Ck1Hd3dOS0F5b0RDR0xtaDBkSEE2THk5amNtd3pMbVJwWjJsalpYSjBMbU52YlM5emFHRXlMV2hoTFhObGNuWmwKY2kxbk5pNWpjbXd3TktBeW9EQ0dMbWgwZEhBNkx5OWpjbXcwTG1ScFoybGpaWEowTG1OdmJTOXphR0V5TFdoaApMWE5sY25abGNpMW5OaTVqY213d1RBWURWUjBnQkVVd1F6QTNCZ2xnaGtnQmh2MXNBUUV3S2pBb0JnZ3JCZ0VGCkJRY0NBUlljYUhSMGNITTZMeTkzZDNjdVpHbG5hV05sY25RdVkyOXRMME5RVXpBSUJnWm5nUXdCQWdJd2dZTUcKQ0NzR0FRVUZCd0VCQkhjd2RUQWtCZ2dyQmdFRkJRY3dBWVlZYUhSMGNEb3ZMMjlqYzNBdVpHbG5hV05sY25RdQpZMjl0TUUwR0NDc0dBUVVGQnpBQ2hrRm9kSFJ3T2k4dlkyRmpaWEowY3k1a2FXZHBZMlZ5ZEM1amIyMHZSR2xuCmFVTmxjblJUU0VFeVNHbG5hRUZ6YzNWeVlXNWpaVk5sY25abGNrTkJMbU55ZERBTUJnTlZIUk1CQWY4RUFqQUEKTUlJQmZnWUtLd1lCQkFIV2VRSUVBZ1NDQVc0RWdnRnFBV2dBZGdDa3VRbVF0QmhZRkllN0U2TE1aM0FLUERXWQpCUGtiMzdqamQ4ME95QTNjRUFBQUFXQlhuRUhvQUFBRUF3QkhNRVVDSUJDM1JuNGkyYmhMeVIzNDR1M3ZsN2JlCnZ4b2krV1BKQmhHVCtqMWdKbWc1QWlFQXdRM3J6SDFtbU1TWU5ZS3RWTkRaTW8rbDZlOFozNXQrWDlORFI3RHUKZ1dBQWR3Q0hkYi9uV1h6NGpFT1pYNzN6YnY5V2pVZFdOdjlLdFdEQnRPci9YcUNERHdBQUFXQlhuRUw3QUFBRQpBd0JJTUVZQ0lRQ1JqdnZQQVJXM0oxRU5tbzJOejFjeGlzYTFCY2JEdXF2U3JmdVhrejhidEFJaEFQbWxscWdGCjhKamxWSFVDaGlGemdoc0tWQmVUeFJhZ2k1NXRnc0FjaWFvWkFIVUF1OW5mdkIrS2NiV1RsQ09YcXBKN1J6aFgKbFFxclV1Z2FrSlprTm80ZTBZVUFBQUZnVjV4Q1VnQUFCQU1BUmpCRUFpQlk2cWROZ01vUUFxVlRsM3pSclRteQorWC8xZi9lc0JVY3pzYjNNV2RaMVpnSWdYZHhaTlRyREJneVR6eGdiVlJPYmtxVTN0WlpkYWl3c3c0V0kweEkwCkJ0UXdEUVlKS29aSWh2Y05BUUVMQlFBRGdnRUJBR3UwdXhaRCtJUlhYbEZXTFB2a25Sa1hBN0owOE55VktHNzAKTTJ2RGkyeEYyWUI4cWxaZ294VzhZaWlWODZJcHd0T2hZTFppblNPMGlDQkRRbVRmNjI3TFRQZnVEY0Y2cU91TwpXRlR2ajFJYnBsUHZHV0l1NXROQmlGV05ReEZBSUwyUmYrNXZtSWUrWWV6VUhUTEdHcXdSdEZhMkltUzE3SU1rCllqWjkwTFlYWE81cWIxUktrRkp0QXZFQlRiSnN2OGtyK0o2UngrWU5KeTE3TG5CWCtNYldpeUJidlVRb00zc1kKTW1jV21jYVFtRUN6OVpIV1lqWmV1ZlNIYkhLRzZLRFlMVTh4NkR5aGd0eEsycnNvSU1sTm5Ka05IYUxqdytiOAo3VkNZYStFTVdwcHZWdU55WE9rOUprYng3UTNTRW9vZFQ3N2trSFVYMGJGMk9rWnk2Y2M9Ci0tLS0tRU5EIENFUlRJRklDQVRFLS0tLS0=");
            // Keys must stay distinct under URL.equals; putting a second equal key would overwrite
            // the earlier value and the site would be probed only once.
            mURLs.put(new URL("https://analytics.google.com"),
                    "LS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUlnakNDQjJxZ0F3SUJBZ0lJSGR1TXNtMENZU2N3RFFZSktvWklodmNOQVFFTEJRQXdWREVMTUFrR0ExVUUKQmhNQ1ZWTXhIakFjQmdOVkJBb1RGVWR2YjJkc1pTQlVjblZ6ZENCVFpYSjJhV05sY3pFbE1DTUdBMVVFQXhNYwpSMjl2WjJ4bElFbHVkR1Z5Ym1WMElFRjFkR2h2Y21sMGVTQkhNekFlRncweE9ERXlNRFF3T1RNeU1EQmFGdzB4Ck9UQXlNall3T1RNeU1EQmFNR1l4Q3pBSkJnTlZCQVlUQWxWVE1STXdFUVlEVlFRSURBcERZV3hwWm05eWJtbGgKTVJZd0ZBWURWUVFIREExTmIzVnVkR0ZwYmlCV2FXVjNNUk13RVFZRFZRUUtEQXBIYjI5bmJHVWdURXhETVJVdwpFd1lEVlFRRERBd3FMbWR2YjJkc1pTNWpiMjB3Z2dFaU1BMEdDU3FHU0liM0RRRUJBUVVBQTRJQkR3QXdnZ0VLCkFvSUJBUUNrZ2NZNXRROHpncWUzckF4cDMyM2oySkJCRC9qSWllSm5WdmlWdnQ5elp3UXNZaFJlSXEvdGZEczYKY2c4YVk2aFV6YjBXN2ZmNFQ2cmVsOWdhMWk2aGt0a1hSTExBRER5U2xSODl6dzF1cm81RFpOZ3gxd1NXMnRqLwpPalJvclNWVDdIUHNaQlpEL2tJZUZzYW1FZlBHVG5VQWM5UmFpTWhHR0pVNDhHWlo0aFZZQXU4c2hyZEN2T3NHCnlOc2t4TXN0cGJTU2FMYng3UThlM2FuMW9TaHNHdjZWTk5QWnoyZ2IxRDVrbERMMlZlWi9hNi9UN0dFWXY0Q1AKUndXRFR4SjVnWUVuVWxQUEN0TjJaS1krYmhhTm42Uy92VUNBZEljMTZvbnVQVXN2NzlXVFdwZ21Ka0Fob3JPNQpBUUxmbTVJUkdjNFVHcTJpNTlNamM3Ukd1TkxYQWdNQkFBR2pnZ1ZFTUlJRlFEQVRCZ05WSFNVRUREQUtCZ2dyCkJnRUZCUWNEQVRDQ0JCa0dBMVVkRVFTQ0JCQXdnZ1FNZ2d3cUxtZHZiMmRzWlM1amIyMkNEU291WVc1a2NtOXAKWkM1amIyMkNGaW91WVhCd1pXNW5hVzVsTG1kdmIyZHNaUzVqYjIyQ0Vpb3VZMnh2ZFdRdVoyOXZaMnhsTG1OdgpiWUlHS2k1bkxtTnZnZzRxTG1kamNDNW5kblF5TG1OdmJZSUtLaTVuWjNCb2RDNWpib0lXS2k1bmIyOW5iR1V0CllXNWhiSGwwYVdOekxtTnZiWUlMS2k1bmIyOW5iR1V1WTJHQ0N5b3VaMjl2WjJ4bExtTnNnZzRxTG1kdmIyZHMKWlM1amJ5NXBib0lPS2k1bmIyOW5iR1V1WTI4dWFuQ0NEaW91WjI5dloyeGxMbU52TG5WcmdnOHFMbWR2YjJkcwpaUzVqYjIwdVlYS0NEeW91WjI5dloyeGxMbU52YlM1aGRZSVBLaTVuYjI5bmJHVXVZMjl0TG1KeWdnOHFMbWR2CmIyZHNaUzVqYjIwdVkyK0NEeW91WjI5dloyeGxMbU52YlM1dGVJSVBLaTVuYjI5bmJHVXVZMjl0TG5SeWdnOHEKTG1kdmIyZHNaUzVqYjIwdWRtNkNDeW91WjI5dloyeGxMbVJsZ2dzcUxtZHZiMmRzWlM1bGM0SUxLaTVuYjI5bgpiR1V1Wm5LQ0N5b3VaMjl2WjJ4bExtaDFnZ3NxTG1kdmIyZHNaUzVwZElJTEtpNW5iMjluYkdVdWJteUNDeW91CloyOXZaMnhsTG5Cc2dnc3FMbWR2YjJkc1pTNXdkSUlTS2k1bmIyOW5iR1ZoWkdGd2FYTXVZMjl0Z2c4cUxtZHYKYjJkc1pXRndhWE11WTI2Q0ZDb3VaMjl2WjJ4bFkyOXRiV1Z5WTJVdVkyOXRnaEVxTG1kdmIyZHNaWFpwWkdWdgpMbU52YllJTUtpNW5jM1JoZEdsakxtTnVnZzBxTG1kemRHRjBhV011WTI5dGdoSXFMbWR6ZEdGMGFXTmpibUZ3CmNITXVZMjZDQ2lvdVozWjBNUzVqYjIyQ0Npb3VaM1owTWk1amIyMkNGQ291YldWMGNtbGpMbWR6ZEdGMGFXTXUKWTI5dGdnd3FMblZ5WTJocGJpNWpiMjJDRUNvdWRYSnNMbWR2YjJkc1pTNWpiMjJDRmlvdWVXOTFkSFZpWlMxdQpiMk52YjJ0cFpTNWpiMjJDRFNvdWVXOTFkSFZpWlM1amIyMkNGaW91ZVc5MWRIVmlaV1ZrZFdOaGRHbHZiaTVqCmIyMkNFU291ZVc5MWRIVmlaV3RwWkhNdVkyOXRnZ2NxTG5sMExtSmxnZ3NxTG5sMGFXMW5MbU52YllJYVlXNWsKY205cFpDNWpiR2xsYm5SekxtZHZiMmRzWlM1amIyMkNDMkZ1WkhKdmFXUXVZMjl0Z2h0a1pYWmxiRzl3WlhJdQpZVzVrY205cFpDNW5iMjluYkdVdVkyNkNIR1JsZG1Wc2IzQmxjbk11WVc1a2NtOXBaQzVuYjI5bmJHVXVZMjZDCkJHY3VZMitDQ0dkbmNHaDBMbU51Z2dabmIyOHVaMnlDRkdkdmIyZHNaUzFoYm1Gc2VYUnBZM011WTI5dGdncG4KYjI5bmJHVXVZMjl0Z2hKbmIyOW5iR1ZqYjIxdFpYSmpaUzVqYjIyQ0dITnZkWEpqWlM1aGJtUnliMmxrTG1kdgpiMmRzWlM1amJvSUtkWEpqYUdsdUxtTnZiWUlLZDNkM0xtZHZieTVuYklJSWVXOTFkSFV1WW1XQ0MzbHZkWFIxClltVXVZMjl0Z2hSNWIzVjBkV0psWldSMVkyRjBhVzl1TG1OdmJZSVBlVzkxZEhWaVpXdHBaSE11WTI5dGdnVjUKZEM1aVpUQm9CZ2dyQmdFRkJRY0JBUVJjTUZvd0xRWUlLd1lCQlFVSE1BS0dJV2gwZEhBNkx5OXdhMmt1WjI5dgpaeTluYzNJeUwwZFVVMGRKUVVjekxtTnlkREFwQmdnckJnRUZCUWN3QVlZZGFIUjBjRG92TDI5amMzQXVjR3RwCkxtZHZiMmN2UjFSVFIwbEJSek13SFFZRFZSME9CQllFRktHWHVlTlBzYnhxQzlLQUhKYUNWY1BnQjBhMk1Bd0cKQTFVZEV3RUIvd1FDTUFBd0h3WURWUjBqQkJnd0ZvQVVkOEs0VUpwbmRuYXhMY0tHMElPZ2ZxWit1a3N3SVFZRApWUjBnQkJvd0dEQU1CZ29yQmdFRUFkWjVBZ1VETUFnR0JtZUJEQUVDQWpBeEJnTlZIUjhFS2pBb01DYWdKS0FpCmhpQm9kSFJ3T2k4dlkzSnNMbkJyYVM1bmIyOW5MMGRVVTBkSlFVY3pMbU55YkRBTkJna3Foa2lHOXcwQkFRc0YKQUFPQ0FRRUFWdEVqdjJrYXpyRnV1M2lLdzlvTGY3R1owSktRRFU1WnVaclVmZmN1aHRVblJEZVRFSEZsTTJEUApvVmdiQjQ5V0hsYVJEanJVRjRHSHAvZW1KQURlYU5POGxMNnQxMzJxUHhOdWVjbFlTU1NtRU00SGtsQjlQa1VoCjIrMnhjQkw3Sm5mL3Y3TmIrZmpRQjBOWjlOK0xVTnFWaWtzaVZSN0dkVHg2dEdIQzBBVWFxLzd4VjlVeWtPRlcKc2ZwTGNzQVdpYStoejFGRVg1U1ZvVUMwZ1RvYUg2cTc0YlE1S25RVGFHK1h3Y2RLdmd1RTQrUEs5Q3NVNU5ydApSY0RTNFNVVlNxazdJSUZHLzVOdDZBeUJiSUVibjEzMXhCQ0FiY3RnSWVHdzNvYTNvVVhmcUR0MmE1emxiekJkCk9TYlhaTGVyWENlMkRabkdoNzlQTytEUzJsZ2E1dz09Ci0tLS0tRU5EIENFUlRJRklDQVRFLS0tLS0KLS0tLS1CRUdJTiBDRVJUSUZJQ0FURS0tLS0tCk1JSUVYRENDQTBTZ0F3SUJBZ0lOQWVPcE1CejhjZ1k0UDVwVEhUQU5CZ2txaGtpRzl3MEJBUXNGQURCTU1TQXcKSGdZRFZRUUxFeGRIYkc5aVlXeFRhV2R1SUZKdmIzUWdRMEVnTFNCU01qRVRNQkVHQTFVRUNoTUtSMnh2WW1GcwpVMmxuYmpFVE1CRUdBMVVFQXhNS1IyeHZZbUZzVTJsbmJqQWVGdzB4TnpBMk1UVXdNREF3TkRKYUZ3MHlNVEV5Ck1UVXdNREF3TkRKYU1GUXhDekFKQmdOVkJBWVRBbFZUTVI0d0hBWURWUVFLRXhWSGIyOW5iR1VnVkhKMWMzUWcKVTJWeWRtbGpaWE14SlRBakJnTlZCQU1USEVkdmIyZHNaU0JKYm5SbGNtNWxkQ0JCZFhSb2IzSnBkSGtnUnpNdwpnZ0VpTUEwR0NTcUdTSWIzRFFFQkFRVUFBNElCRHdBd2dnRUtBb0lCQVFES1VrdnFIdi9PSkd1bzJuSVlhTlZXClhRNUlXaTAxQ1haYXo2VElITEdwL2xPSis2MDAvNGhibjd2bjZBQUIzRFZ6ZFFPdHM3RzVwSDBySm5uT0ZVQUsKNzFHNG56S01mSENHVWtzVy9tb25hK1kyZW1KUTJOK2FpY3dKS2V0UEtSU0lnQXVQT0I2QWFoaDhIYjJYTzNoOQpSVWsyVDBITm91QjJWenhvTVhsa3lXN1hVUjVtdzZKa0xIbkE1MlhEVm9SVFdrTnR5NW9DSU5MdkdtblJzSjF6Cm91QXFZR1ZRTWMvN3N5Ky9FWWhBTHJWSkVBOEtidHlYK3I4c253VTVDMWhVcndhVzZNV09BUmE4cUJwTlFjV1QKa2FJZW9Zdnkvc0dJSkVtalIwdkZFd0hkcDFjU2FXSXI2LzRnNzJuN09xWHdmaW51N1pZVzk3RWZvT1NRSmVBegpBZ01CQUFHamdnRXpNSUlCTHpBT0JnTlZIUThCQWY4RUJBTUNBWVl3SFFZRFZSMGxCQll3RkFZSUt3WUJCUVVICkF3RUdDQ3NHQVFVRkJ3TUNNQklHQTFVZEV3RUIvd1FJTUFZQkFmOENBUUF3SFFZRFZSME9CQllFRkhmQ3VGQ2EKWjNaMnNTM0NodENEb0g2bWZycExNQjhHQTFVZEl3UVlNQmFBRkp2aUIxZG5IQjdBYWdiZVdiU2FMZC9jR1lZdQpNRFVHQ0NzR0FRVUZCd0VCQkNrd0p6QWxCZ2dyQmdFRkJRY3dBWVlaYUhSMGNEb3ZMMjlqYzNBdWNHdHBMbWR2CmIyY3ZaM055TWpBeUJnTlZIUjhFS3pBcE1DZWdKYUFqaGlGb2RIUndPaTh2WTNKc0xuQnJhUzVuYjI5bkwyZHoKY2pJdlozTnlNaTVqY213d1B3WURWUjBnQkRnd05qQTBCZ1puZ1F3QkFnSXdLakFvQmdnckJnRUZCUWNDQVJZYwphSFIwY0hNNkx5OXdhMmt1WjI5dlp5OXlaWEJ2YzJsMGIzSjVMekFOQmdrcWhraUc5dzBCQVFzRkFBT0NBUUVBCkhMZUpsdVJUN2J2czI2Z3lBWjhzbzgxdHJVSVNkN080NXNrRFVtQWdlMWNueGhHMVAyY05tU3hiV3NvaUN0MmUKdXg5TFNEK1BBajJMSVlSRkhXMzEvNnhvaWMxazR0YldYa0RDamlyMzd4VFROcVJBTVBVeUZSV1NkdnQrbmxQcQp3bmI4T2EySS9tYVNKdWtjeERqTlNmcERoL0JkMWxaTmdkZC84Y0xkc0UzK3d5cHVmSjl1WE8xaVFwbmg5emJ1CkZJd3NJT05HbDFwM0E4Q2d4a3FJL1VBaWgzSmFHT3FjcGNkYUNJemtCYVI5dVlRMVg0azJWZzVBUFJMb3V6VnkKN2E4SVZrNnd1eTZwbStUN0hUNExZOGliUzVGRVpsZkFGTFNXOE53c1Z6OVNCSzJWcW4xTjBQSU1uNXhBNk5aVgpjN284MzVETEFGc2hFV2ZDN1RJZTNnPT0KLS0tLS1FTkQgQ0VSVElGSUNBVEUtLS0tLQ==");
        } catch (MalformedURLException e) {
            // The failure is logged, not rethrown, so the object is still constructed and later
            // calls to execute work with whatever entries were added.
            JalbeNexLogger.addException(e);
        }
    }
    /**
     * Returns the live results object; its status is only set at the end of execute, while
     * failResults grows as network callbacks arrive.
     */
    @Override
    public ActionMitmDetectorResults getActionResults() {
        return mResults;
    }

    /**
     * Probes only when NetworkHelper reports Wi-Fi; in every other case no request is sent and the
     * stored MITM data is reset through ActionHelper instead.
     */
    @Override
    public void execute() {
        JalbeNexLogger.addLog(TAG, "execute()");
        if (NetworkHelper.isWifiAvailable()) {
            detectMitm();
        }
        else {
            JalbeNexLogger.addLog(TAG, "execute() No WiFi reset MiTM");
            ActionHelper.resetMitmData();
        }

        // The status is "success" on both branches and regardless of what detection finds; a
        // detection is reported only through failResults, so callers must check that list rather
        // than the status.
        mResults.setStatus("success");
    }

    /**
     * Returns nothing and records nothing itself; all outcomes reach mResults only through
     * resultHandler, which is created here and shared by the appliance request and all site
     * requests.
     */
    private void detectMitm(){
        // Because one handler serves every request, it cannot tell from its own state which
        // request answered; it relies on communicator.getUrl() for that.
        ICommunicationResultHandler resultHandler = new ICommunicationResultHandler() {
            @Override
            public void onSuccess(Object response, Map headers){
                // A success only logs; it neither removes a URL from failResults nor changes the
                // status, so a site that failed once stays recorded even if a later request
                // succeeds.
                if (communicator != null) {
                    String url = communicator.getUrl();
                    JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "detectMitm() Did not detect any MITM attack on server: %s", url));
                }
            }

            // Any other httpCode, including ordinary HTTP errors, is ignored: nothing is logged
            // and failResults is unchanged.
            @Override
            public void onNetworkError(int httpCode, Object response) {
                // error code that is treated as a detected MITM attack
                if (httpCode == -239966) {
                    // Without a communicator there is no URL to record, so a matching error is
                    // then dropped silently.
                    if (communicator != null) {
                        String url = communicator.getUrl();
                        JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "detectMitm() Did detect a MITM attack on server: %s", url));
                        // The recorded value is the URL string the shared communicator reports
                        // when this callback runs, not a value captured when the request was sent.
                        mResults.failResults.add(url);
                    }
                }
            }
        };

        // test request to the appliance before the sites are checked
        communicator = new Communicator<>(resultHandler);
        // Order matters: this GET goes through the first Communicator, and the field is replaced
        // on the next line, so this instance is reachable afterwards only through whatever
        // reference sendToAppliance keeps. Object.class is passed as the response type.
        communicator.sendToAppliance(null, "GET", TEST_SUFFIX, null, Object.class);
        // A fresh Communicator for the site checks; this single instance is reused for every URL
        // in the loop below, so the handler's getUrl calls during the loop all go to it.
        communicator = new Communicator<>(resultHandler);
        // Iterates the keys only, sending one request per key in ArrayMap order; with three
        // entries, three sendToSite calls follow the appliance GET.
        for (URL url : mURLs.keySet()) {
            JalbeNexLogger.addLog(TAG, String.format(Locale.getDefault(), "detectMitm() sending request to %s", url.toString()));
            // Only the URL is passed, and the loop ignores any return value; each result is seen
            // only through resultHandler's onSuccess or onNetworkError.
            communicator.sendToSite(url);
        }
    }

    /**
     * A fixed identifier, returned unchanged on every call and independent of inputs or results.
     */
    @Override
    public int getActionID() {
        return 130;
    }

    /**
     * Returns the same instance TAG string that prefixes this class's log lines.
     */
    @Override
    public String getTag() {
        return TAG;
    }
}
