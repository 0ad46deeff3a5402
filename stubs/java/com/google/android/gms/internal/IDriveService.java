package com.google.android.gms.internal;

import android.os.RemoteException;

// Stand-in for Play services' IDriveService: the Drive service's interface.
public interface IDriveService {
    void createFile(CreateFileRequest request, StatusCallback callback) throws RemoteException;

    void createFolder(CreateFolderRequest request, StatusCallback callback) throws RemoteException;

    void getFileUploadPreferences(StatusCallback callback) throws RemoteException;

    void setPreferences(SetPreferencesRequest request, StatusCallback callback) throws RemoteException;

    void setFileTrashed(SetFileTrashedRequest request, StatusCallback callback) throws RemoteException;

    void getMetadata(GetMetadataRequest request, StatusCallback callback) throws RemoteException;

    void updateParents(UpdateParentsRequest request, StatusCallback callback) throws RemoteException;

    void updateMetadata(UpdateMetadataRequest request, StatusCallback callback) throws RemoteException;

    void delete(DeleteRequest request, StatusCallback callback) throws RemoteException;

    void listChildren(ListChildrenRequest request, StatusCallback callback) throws RemoteException;

    void queryFiles(FileQueryRequest request, StatusCallback callback) throws RemoteException;
}
