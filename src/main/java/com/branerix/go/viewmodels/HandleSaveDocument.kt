/*
 * Stores an attachment through the repository, then reruns checkAttachments so the view model's
 * state reflects it.
 */
package com.branerix.go.viewmodels

import com.branerix.go.database.entities.Attachment
import com.branerix.go.repository.Repository

internal suspend fun ContentAppViewModel.handleSaveDocumentWork(attachment: Attachment) {
        Repository.addAttachment(attachment)
        checkAttachments()
    }
