package com.valvirex.customer.util;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * Uploads to S3. The endpoint and keys come from the system properties s3.endpoint,
 * s3.access.key and s3.secret.key, so a run can point the upload at another S3 server.
 */
public class TransferUtils {
    private static TransferUtility transferUtility;

    public static synchronized TransferUtility getInstance(Context context) {
        if (transferUtility == null) {
            AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(
                    System.getProperty("s3.access.key", "YOUR_S3_ACCESS_KEY"),
                    System.getProperty("s3.secret.key", "YOUR_S3_SECRET_KEY")));
            s3.setEndpoint(getEndpoint());
            // Bucket in the path, so any host (also a local one) can serve it.
            s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            transferUtility = new TransferUtility(s3, context.getApplicationContext());
        }
        return transferUtility;
    }

    public static String getEndpoint() {
        return System.getProperty("s3.endpoint", "https://s3-ap-northeast-1.amazonaws.com");
    }
}
