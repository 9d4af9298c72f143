/*
 * Builds one socket per server operation, each bound to a fixed REST path on the shared base
 * address. Every call creates a new IExRESTSocket, and so a new client; nothing is cached. Paths
 * named getAll… download data and paths named submit… (plus the photo post) upload it. Some method
 * names say Update where the path is a download, so the path decides the direction.
 */
package com.norverix.exveritas.communication;

public class SocketFactory {

    public static ISocket getLoginSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Auth/getUserAuth");
    }

    /**
     * Upload side of equipment items; the next method is its download counterpart.
     */
    public static ISocket getUpdateEquipmentItemSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/EquipmentItem/submitEquipmentUpdate");
    }

    public static ISocket getGetEquipmentItemsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/EquipmentItem/getAllEquipmentItems");
    }

    public static ISocket getUpdateAnsweredQuestionsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/AnsweredQuestion/submitAnsweredQuestionUpdate");
    }
    public static ISocket getGetAnsweredQuestionsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/AnsweredQuestion/getAllAnsweredQuestions");
    }

    /**
     * Posts a question photo through the same JSON body mechanism as the other sockets.
     */
    public static ISocket getQuestionPhotoSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/AnsweredQuestion/postQuestionPhoto");
    }

    public static ISocket getGetInspectionsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Inspection/getAllInspections");
    }

    public static ISocket getUpdateInspectionsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Inspection/submitInspections");
    }

    /**
     * Despite the Update name, this points at the attachments download path; uploads go through
     * getUploadAttachmentsSocket.
     */
    public static ISocket getUpdateAttachmentsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Attachment/getAllAttachments");
    }

    public static ISocket getUploadAttachmentsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Attachment/submitAttachments");
    }

    /**
     * Download path for notes; getUploadNotesSocket is the upload side.
     */
    public static ISocket getUpdateNotesSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Notes/getAllNotes");
    }

    public static ISocket getUploadNotesSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Notes/submitNotes");
    }

    /**
     * Download path for questions; no upload socket for questions is defined here.
     */
    public static ISocket getUpdateQuestionsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Questions/getALlQuestions");
    }

    /**
     * Lookups, attachment types and custom column titles each have only a download path.
     */
    public static ISocket getUpdateLookupsSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/Lookups/getAllLookups");
    }

    public static ISocket getUpdateAttachmentTypesSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/AttachmentTypes/getAllAttachmentTypes");
    }

    /**
     * Upload side of inspection areas; getGetInspectionAreasSocket is the download side.
     */
    public static ISocket getUploadInspectionAreasSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/InspectionAreas/submitInspectionAreas");
    }

    public static ISocket getUpdateCustomColumnsTitlesSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/CustomColumnTitles/getAllCustomColumnTitles");
    }

    public static ISocket getGetInspectionAreasSocket(){
        return new IExRESTSocket("https://app.vendor.example/rest/InspectionAreas/getAllInspectionAreas");
    }

}
