package com.pb.spectrum.edi.stages.dbloadersink.remote;

import com.pb.spectrum.edi.stages.dbloadersink.DBLoaderWorkerException;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Windows named-pipe server of the DB Loader: sqlldr or the DB2 command line processor opens the pipe
 * as its input file, and the worker writes the rows into it. Pipes are known to the worker by a handle
 * number.
 */
public class DBLoaderRemoteComponent {

	// how long one connect call waits for the loader to open the pipe
	private static final long CONNECT_WAIT_SECONDS = 1;

	private final Map<Integer, HANDLE> pipes = new ConcurrentHashMap<>();
	private final AtomicInteger handles = new AtomicInteger();

	/**
	 * Creates the outbound pipe; it does not wait for a client until it is connected.
	 */
	public int createPipe(String pipeName, int pipeSize) throws DBLoaderRemoteComponentException {
		HANDLE pipe = Kernel32.INSTANCE.CreateNamedPipe(pipeName, WinBase.PIPE_ACCESS_OUTBOUND,
				WinBase.PIPE_TYPE_BYTE | WinBase.PIPE_NOWAIT, 1, pipeSize, pipeSize, 0, null);
		if (WinBase.INVALID_HANDLE_VALUE.equals(pipe)) {
			throw new DBLoaderRemoteComponentException("Could not create pipe " + pipeName + ", error "
					+ Kernel32.INSTANCE.GetLastError());
		}
		int handle = handles.incrementAndGet();
		pipes.put(handle, pipe);
		return handle;
	}

	/**
	 * Connects the loader that opened the pipe; once connected, writes wait for the loader to read.
	 *
	 * @throws DBLoaderRemoteComponentException if no loader opened the pipe within a second
	 */
	public boolean connect(int handle) throws DBLoaderRemoteComponentException {
		HANDLE pipe = pipes.get(handle);
		if (!Kernel32.INSTANCE.ConnectNamedPipe(pipe, null)) {
			int error = Kernel32.INSTANCE.GetLastError();
			if (error == WinError.ERROR_PIPE_LISTENING) {
				try {
					TimeUnit.SECONDS.sleep(CONNECT_WAIT_SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// the loader may have opened the pipe during the wait
				error = Kernel32.INSTANCE.ConnectNamedPipe(pipe, null) ? WinError.ERROR_PIPE_CONNECTED
						: Kernel32.INSTANCE.GetLastError();
			}
			if (error == WinError.ERROR_PIPE_LISTENING) {
				throw new DBLoaderRemoteComponentException("No loader has opened the pipe yet");
			}
			if (error != WinError.ERROR_PIPE_CONNECTED) {
				throw new DBLoaderRemoteComponentException("Could not connect the pipe, error " + error);
			}
		}
		return Kernel32.INSTANCE.SetNamedPipeHandleState(pipe, new IntByReference(WinBase.PIPE_WAIT), null, null);
	}

	/**
	 * Writes the first length bytes of data into the pipe.
	 */
	public void runPipe(int handle, byte[] data, int length) throws DBLoaderWorkerException {
		IntByReference written = new IntByReference();
		int offset = 0;
		while (offset < length) {
			byte[] chunk = offset == 0 ? data : Arrays.copyOfRange(data, offset, length);
			if (!Kernel32.INSTANCE.WriteFile(pipes.get(handle), chunk, length - offset, written, null)) {
				throw new DBLoaderWorkerException("Problem while writing into pipe, error " + Kernel32.INSTANCE.GetLastError());
			}
			offset += written.getValue();
		}
	}

	/**
	 * Lets the loader read what is left, then ends its input and closes the pipe.
	 */
	public void flushDisconnectClosePipe(int handle) {
		HANDLE pipe = pipes.remove(handle);
		if (pipe != null) {
			Kernel32.INSTANCE.FlushFileBuffers(pipe);
			Kernel32.INSTANCE.DisconnectNamedPipe(pipe);
			Kernel32.INSTANCE.CloseHandle(pipe);
		}
	}
}
