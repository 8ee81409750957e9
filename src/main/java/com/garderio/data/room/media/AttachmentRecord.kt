/*
 * Holds one image's file URL, stored as a prefixed column inside MediaAttachmentsRecord.
 */
package com.garderio.data.room.media

class AttachmentRecord(var fileUrl: String = "")
