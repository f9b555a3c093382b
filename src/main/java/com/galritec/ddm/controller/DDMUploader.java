/*
 * Decides whether the downloader's directory holds files to send and, if it does, posts each file
 * in turn to a remote web service through an Axis2 RPC client, then records the outcome in a
 * progress log. main builds fresh properties and hands them to tryUpload, which asks needUpload
 * whether to proceed and then calls uploadAllFiles. uploadAllFiles wraps each file in a
 * SingletoneFileDataSource and passes it to uploadSingleFile. Failed uploads are logged and
 * collected in the caller's MessageList. STRINGS supplies the service action, address suffix,
 * names and message texts, selected by index.
 */
package com.galritec.ddm.controller;

import com.galritec.ddm.business.LicenceFileManager;
import com.galritec.ddm.business.downloader.AbstractDownloader;
import com.galritec.ddm.gui.MessageDialogs;
import com.galritec.ddm.properties.AutomationProperties;
import com.galritec.ddm.properties.GeneralProperties;
import com.galritec.ddm.properties.ProgressLog;
import com.galritec.message.Message;
import com.galritec.message.MessageList;
import com.galritec.util.DateUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.namespace.QName;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;
import org.apache.log4j.Logger;

public class DDMUploader {
    // Encoded message and service strings, decoded once at class load
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private static final Logger logger = Logger.getLogger(DDMUploader.class);

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        // The key depends only on the position modulo 5, so the same character decodes differently
        // at different places; for example, index 7 gives 7 % 5 = 2 and is XORed with 114.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded texts share one instance; the comparisons below still use
        // equals.
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        try {
            // Logging is configured before anything else so that failures while loading properties
            // are logged.
            DataDownloadManager.refreshLog4j();
            AutomationProperties automationProperties = new AutomationProperties();
            GeneralProperties generalProperties = new GeneralProperties();
            ProgressLog progressLog = new ProgressLog();
            boolean forceSend = false;
            boolean showMessageDialogs = true;
            MessageList messageList = new MessageList();
            // Runs as a later send, not a first one, with dialogs enabled.
            tryUpload(progressLog,generalProperties,automationProperties,messageList,forceSend,showMessageDialogs);
        } catch (Exception ex) {
            String fullErrorMessage = ex.getMessage();
            logger.error(fullErrorMessage, ex);
            // The exception is logged and then rethrown wrapped, so the process ends with the
            // error instead of hiding it.
            throw new RuntimeException(ex);
        }
    }

    public static void tryUpload(ProgressLog progressLog, GeneralProperties generalProperties, AutomationProperties automationProperties, MessageList messageList, boolean firstUpload, boolean showMessageDialogs){
        boolean failedDownload = false;
        // File names are later appended directly to this string, so it must already end with a
        // path separator.
        String myDownLoadDirectory = AbstractDownloader.directoryFor(new Integer(automationProperties.getDownloaderId()));
        boolean needUpload = needUpload(generalProperties,myDownLoadDirectory,firstUpload);
        boolean uploadSuccessful = needUpload;
        if (!failedDownload) {
            if (needUpload) {
                uploadSuccessful = uploadAllFiles(generalProperties, messageList, myDownLoadDirectory, firstUpload);
            } else {
                // Nothing to send: the run is marked processed without a message list, and
                // failedDownload skips all reporting below.
                LicenceFileManager.markProcessed(progressLog, null, STRINGS[16], firstUpload, false);
                failedDownload = true;
            }
        }
        if (!failedDownload) {
            if (uploadSuccessful){
                // Success adds one text line followed by the end date and time to the progress
                // log.
                progressLog.append(STRINGS[14]);
                progressLog.append(DataDownloadManager.getEndDateAndTime(DateUtil.getCurrentDate(),false));
            } else {
                // Any single failed file lands here, with the collected error messages passed
                // along.
                LicenceFileManager.markProcessed(progressLog,messageList,STRINGS[15],firstUpload,false);
            }
            if (!failedDownload) {
                // The confirmation dialog appears only for a successful later send with dialogs
                // enabled, never for a first send.
                if ((!firstUpload) && showMessageDialogs && uploadSuccessful){
                    MessageDialogs.showMessage(STRINGS[17]);
                }
            }
        }
    }

    /**
     * One category never uploads, a second uploads only when the directory exists, is a directory
     * and holds at least one file accepted by TxtFilenameFilter, and any other value, null
     * included, throws with the category appended.
     */
    public static boolean needUpload(GeneralProperties generalProperties, String directoryContaining, boolean firstUpload) {
        boolean needsUpload = false;
        if (STRINGS[8].equals(generalProperties.getDataCategory())){
            needsUpload = false;
        } else if (STRINGS[9].equals(generalProperties.getDataCategory())) {
            File dataCategoryDirectoryFile = new File(directoryContaining);
            boolean dataCategoryDirectoryExists = dataCategoryDirectoryFile.exists();
            if (dataCategoryDirectoryExists) {
                boolean dataCategoryDirectoryIsDirectory = dataCategoryDirectoryFile.isDirectory();
                if (dataCategoryDirectoryIsDirectory) {
                    FilenameFilter textFilter = new TxtFilenameFilter();
                    File[] files = dataCategoryDirectoryFile.listFiles(textFilter);
                    int numberOfFiles = files.length;
                    if (numberOfFiles > 0) {
                        needsUpload = true;
                    }
                }
            }
        } else {
            throw new RuntimeException(STRINGS[10]+generalProperties.getDataCategory());
        }
        return needsUpload;
    }

    public static boolean uploadAllFiles(GeneralProperties generalProperties, MessageList messageList, String myDownLoadDirectory, boolean firstUpload){
        boolean filesUploadedOK = true;
        File downloadDirectory = new File(myDownLoadDirectory);
        // Unlike needUpload, this lists every file, unfiltered.
        File[] filesToUpload = downloadDirectory.listFiles();
        try {
            int fileCounter = 0;
            for (File currentFile : filesToUpload) {
                // The pause comes before each file after the first, skipped files included, so
                // three files give two pauses, four minutes in all.
                if (fileCounter > 0){
                    try {
                        // Pause two minutes between uploads
                        Thread.sleep(120000L);
                    } catch (Exception ex) {
                        // An interrupted pause is only logged and the loop goes on to upload.
                        String fullErrorMessage = STRINGS[13]+ex.getMessage();
                        logger.error(fullErrorMessage, ex);
                    }
                }
                String absolutePath = currentFile.getName();
                // Names containing this text are never sent, only scheduled for deletion.
                if (absolutePath.contains(STRINGS[11])) {
                    // deleteOnExit leaves the file on disk until the JVM ends, so a second run in
                    // the same process would see it again.
                    currentFile.deleteOnExit();
                } else {
                    absolutePath = myDownLoadDirectory+absolutePath;
                    // The cached stream means the stream the DataHandler opened is the one closed
                    // below.
                    SingletoneFileDataSource fileData = new SingletoneFileDataSource(absolutePath);
                    if (!uploadSingleFile(fileData,generalProperties,messageList)) {
                        filesUploadedOK = false;
                        // The field is read directly so that no new stream is opened when the
                        // upload never opened one; the loop then continues with the remaining
                        // files.
                        if (fileData.is != null) {
                            fileData.is.close();
                        }
                    } else {
                        // getInputStream returns the stream the upload used, or opens one if none
                        // was opened, so closing it releases the file before it is scheduled for
                        // deletion.
                        fileData.getInputStream().close();
                        currentFile.deleteOnExit();
                    }
                }
                fileCounter++;
            }
        } catch (IOException ex){
            String fullErrorMessage = STRINGS[12]+ex.getMessage();
            logger.error(fullErrorMessage,ex);
            filesUploadedOK = false;
        }
        return filesUploadedOK;
    }

    /**
     * Each call builds its own client and sends the file as a DataHandler argument through
     * invokeRobust, which returns no value and signals any failure by throwing.
     */
    public static boolean uploadSingleFile(FileDataSource fileData, GeneralProperties generalProperties, MessageList messageList) {
        boolean uploadSuccessful=true;
        EndpointReference targetEPR = null;
        try {
            RPCServiceClient serviceClient = new RPCServiceClient();
            Options options = new Options();
            options.setAction(STRINGS[5]);
            targetEPR = new EndpointReference();
            // The endpoint is the configured URL with a fixed suffix appended, without adding a
            // separator.
            targetEPR.setAddress(generalProperties.getUrl() + STRINGS[6]);
            options.setTo(targetEPR);
            serviceClient.setOptions(options);
            DataHandler dh = new DataHandler(fileData);
            serviceClient.invokeRobust(new QName(STRINGS[0], STRINGS[4]), new Object[]{dh});
        } catch(Exception ex) {
            // targetEPR is still null if the failure came before it was built, and then prints as
            // "null".
            String fullErrorMessage = STRINGS[2] + targetEPR + STRINGS[3] + ex.getMessage();
            logger.error(fullErrorMessage, ex);
            // The user-facing error names the service URL, not the file.
            Message myMessage = new Message(Message.ERROR, STRINGS[7],generalProperties.getUrl(),STRINGS[1]);
            messageList.addMessage(myMessage);
            uploadSuccessful = false;
        }
        return uploadSuccessful;
    }
}

/**
 * Accepts a name only when it is non-null and its lowercased form ends with the decoded suffix.
 */
class TxtFilenameFilter implements FilenameFilter {
    private static final String suffix = decode("");

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public boolean accept(File dir, String name) {
        boolean accept;
        if (name == null){
            accept = false;
        } else {
            // Lowercasing the name makes the match case-insensitive only if the decoded suffix is
            // itself lowercase.
            accept = name.toLowerCase().endsWith(suffix);
        }
        return accept;
    }
}
