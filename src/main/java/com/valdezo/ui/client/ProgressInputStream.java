package com.valdezo.ui.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Wraps one FTPClient. Every method except Connect expects Connect to have run first. Most
 * failures are swallowed and reported as false, null or 0.
 */
public class ProgressInputStream 
{
	private FTPClient _ftpClient = null;

	/**
	 * FTP 서버에 접속하고 로그인한다
	 * Connects and logs in to the FTP server
	 **/
	public boolean Connect(String server, String userName, String password, int port) throws IOException
	{
		boolean result = false;

		try
		{
			_ftpClient = new FTPClient();

			// Set before connect so the control connection uses UTF-8 for path and file names.
			_ftpClient.setControlEncoding( "UTF-8" );
			_ftpClient.connect(server, port);

			if(FTPReply.isPositiveCompletion(_ftpClient.getReplyCode()))
			{
				// The return value reflects only the login; the file type and passive mode calls
				// below do not change it.
				result = _ftpClient.login(userName, password);

				// Binary type keeps file bytes unchanged in transfer. Passive mode makes the
				// client open the data connections.
				_ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

				_ftpClient.enterLocalPassiveMode();
			}
			else {

				result = false;
			}
		}
		catch(IOException e)
		{
			throw e;
		}

		return result;
	}

	/**
	 * FTP 서버와 접속종료
	 * Disconnects from the FTP server
	 **/
	public boolean Disconnect()
	{
		boolean result = false;

		try
		{
			// Returns false if either call throws, including when Connect was never called and
			// _ftpClient is null; a failed logout still disconnects.
			try {
				_ftpClient.logout();
			} finally {
				_ftpClient.disconnect();
			}

			result = true;
		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public boolean ChangeDirectory(String path)
	{
		boolean result = false;

		try
		{
			result = _ftpClient.changeWorkingDirectory(path);
		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public String GetCurrentWorkingDirectory()
	{
		String result = null;

		try
		{
			result = _ftpClient.printWorkingDirectory();
		}
		catch(Exception ex)
		{

		}
		return result;
	}

	/**
	 * 원격 경로에서 해당 파일명을 찾아 그 파일의 용량을 가져온다
	 * Looks up the named file in the remote path and returns its size
	 **/
	public long getFileSize(String remotePath, String fileName)
	{
		// Returns 0 when no regular file matches, the listing fails or the file is empty. If
		// several entries share the name, the last one wins.
		long filesize = 0;

		try
		{
			FTPFile[] files = _ftpClient.listFiles(remotePath);

			for (FTPFile file : files)
			{
				if (file.isFile())
				{
					System.out.println("Debug FileName :" + file.getName() + " size:" + file.getSize());

					if(file.getName().equals(fileName))
					{
						filesize = file.getSize();
					}
				}
				else
				{
					System.out.println("Debug not FileName :" + file.getName());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return filesize;
	}

	public void PrintFilesList(String remotePath, String fileName)
	{
		try
		{
			FTPFile[] files = _ftpClient.listFiles(remotePath);
			for (FTPFile file : files)
			{
				if (file.isFile())
				{
					System.out.println(file.getName());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public boolean MakeDirectory(String dirName)
	{
		boolean result = false;

		try
		{
			result = _ftpClient.makeDirectory(dirName);

		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public boolean RemoveDirectory(String dirPath)
	{
		boolean result = false;

		try
		{
			result = _ftpClient.removeDirectory(dirPath);
		}
		catch(Exception ex)
		{

		}

		return result;
	}

	public boolean RemoveFile(String filePath)
	{
		boolean result = false;

		try
		{
			result = _ftpClient.deleteFile(filePath);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	public boolean RenameFile(String from, String to)
	{
		boolean result = false;

		try
		{
			result = _ftpClient.rename(from, to);
		}
		catch(Exception ex)
		{

		}

		return result;
	}

	/**
	 * 서버에서 파일을 받아오고, 전송된 바이트 수를 connectS.updateLoadingProgress로 알린다
	 * Downloads a file from the server and reports the transferred byte count
	 * through connectS.updateLoadingProgress
	 **/
	public boolean Download(String filePath, String destinationPath, ClainShareActivity.ConnectServer connectS)
	{
		boolean result = false;

		try
		{
			System.out.println(_ftpClient.isConnected());

			try (FileOutputStream output = new FileOutputStream(destinationPath)) {

			// The listener stays set on the client after this call, so later transfers also report
			// through connectS.
			_ftpClient.setCopyStreamListener(new CopyStreamListener() {

				@Override
				public void bytesTransferred(CopyStreamEvent event) {


				}

				@Override
				public void bytesTransferred(long totalBytesTransferred, int bytesTransferred,
						long streamSize) {
					// A ProgressTransferException from the callback is ignored so the download
					// continues.
					try {

						// totalBytesTransferred is the running total. The int cast holds totals up to
						// Integer.MAX_VALUE.
						connectS.updateLoadingProgress((int)totalBytesTransferred);
					} catch (ProgressTransferException ex) {

					}

				}
			});

			result = _ftpClient.retrieveFile(filePath, output);
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex.getLocalizedMessage() + " : " + ex.getMessage());
		}

		return result;
	}

	public boolean Upload(String filePath, String uploadDstFileName, String UploadDstPath)
	{
		boolean result = false;

		try
		{
			try (FileInputStream input = new FileInputStream(filePath)) {

			// The working directory stays changed afterwards, and the file name is stored relative
			// to it. If the change fails, nothing is uploaded and false is returned.
			if(ChangeDirectory(UploadDstPath))
			{
				result =
						_ftpClient.storeFile(uploadDstFileName, input);

			}
			}
		}
		catch(Exception ex)
		{

		}

		return result;
	}
}
