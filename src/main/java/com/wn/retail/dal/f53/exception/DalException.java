package com.wn.retail.dal.f53.exception;

/**
 * Exception class of the API.
 */
public class DalException extends Exception
{	
	/** Support for serialization. */
    private static final long serialVersionUID = -6410888341053651613L;
    
    /* error constants */
    /** 		Argument error */
    public static final int ERROR_ARGUMENT 		= 100;
    /** 		Offline; cannot do this because device is offline */
    public static final int ERROR_OFFLINE  		= 101;
    /** 		Busy; another operation is in progress */
    public static final int ERROR_BUSY     		= 102;
    /** 		Closed; cannot do this because device is closed */
    public static final int ERROR_CLOSED   		= 103;
    /** 		Cannot do this because of an IO error */
    public static final int ERROR_IO       		= 104;
    /** 		Operation failure */
    public static final int ERROR_FAILURE  		= 105;
    /** 		Illegal request */
    public static final int ERROR_ILLEGAL  		= 106;
    /** 		Error while FW file processing */
    public static final int ERROR_FWFILE  		= 107;
    
    /** the error code */
    private int errorCode = ERROR_FAILURE;
    
    /**
     * Creates a new API exception.
     * 
     * @param errorCode
     *            error code
     * @param message
     *            message
     */
    public DalException(int errorCode, String message)
    {
        super(message);
        // The code is stored without checking it against the constants above; unknown values are
        // kept and only change how toString labels them.
        this.errorCode = errorCode;
    }
    
    
    /**
     * Creates a new API exception.
     * 
     * @param errorCode
     *            error code
     * @param message
     *            message
     * @param cause
     *            cause
     */
    public DalException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }
    
    
    /**
     * Get error code.
     * 
     * @return the error code
     */
    public int getErrorCode()
    {
        // Returns the value given to the constructor; it is ERROR_FAILURE only if that value was
        // passed.
        return errorCode;
    }
    
    
    /**
     * Get string of error code.
     * 
     * @return the error code string
     */
    public String toString()
    {
        // Known codes put their constant name before Throwable.toString(), which is the class name
        // plus the message if there is one. For example, ERROR_BUSY with message "x" gives
        // "ERROR_BUSY: com.wn.retail.dal.f53.exception.DalException: x".
        switch (errorCode)
        {
            case ERROR_ARGUMENT:
                return new StringBuffer("ERROR_ARGUMENT: ").append(super.toString()).toString();
            case ERROR_OFFLINE:
                return new StringBuffer("ERROR_OFFLINE: ").append(super.toString()).toString();
            case ERROR_BUSY:
                return new StringBuffer("ERROR_BUSY: ").append(super.toString()).toString();
            case ERROR_CLOSED:
                return new StringBuffer("ERROR_CLOSED: ").append(super.toString()).toString();
            case ERROR_IO:
                return new StringBuffer("ERROR_IO: ").append(super.toString()).toString();
            case ERROR_FAILURE:
                return new StringBuffer("ERROR_FAILURE: ").append(super.toString()).toString();
            case ERROR_ILLEGAL:
                return new StringBuffer("ERROR_ILLEGAL: ").append(super.toString()).toString();
            case ERROR_FWFILE:
                return new StringBuffer("ERROR_FWFILE: ").append(super.toString()).toString();
            default:
                // Any code outside 100..107 prints the number, e.g. 42 gives "error=42:
                // com.wn.retail.dal.f53.exception.DalException: ...".
                return new StringBuffer("error=").append(errorCode).append(": ").append(super.toString()).toString();
        }
    }
}
