/*
 * Holds one value parsed during sync, with its key and source storage id.
 */
package com.garlanex.storage

internal class StorageEntry(
  val storageId: String,
  val key: String,
  val value: String
)
