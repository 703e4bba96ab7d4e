/*
 * Maps player error causes to fixed int codes, grouped by range: 101–105, 501–504, 1000,
 * 3201–3203, 4011, 4012, 4016–4021, 5001, 5002, 5004, 8100, 9999 and three hex values from
 * 0x000A0000. Declaration order does not follow numeric order, so ordinal() or compareTo say
 * nothing about code size. getValue gives a constant's code, and getObjectByValue turns a code
 * back into a constant.
 */
package com.iqiyi.player.nativemediaplayer;

public enum PlayerErrorCode {
    Error_Code_Vd_Time_Out(101),
    Error_Code_Vd_Acc_Failed(102),
    Error_Code_Vd_Data_Error(103),
    Error_Code_Vd_Unauthorize(104),
    Error_Code_Vd_Data_Logic_Erorr(105),

    Error_Code_Authorize_Timeout(501),
    Error_Code_Authorize_Exception(502),
    Error_Code_Authorize_Data_Error(503),
    Error_Code_Authorize_Unauthorize(504),

    Error_Code_Unauthorize_Movie(1000),

    Error_Code_Schedule_Timeout(3201),
    Error_Code_Schedule_Error(3202),
    Error_Code_Schedule_Data_Error(3203),
    Error_Code_Network_Timeout(4011),
    Error_Code_Network_Error(4012),

    Error_Code_Video_Data_Error(4016),
    Error_Code_Qsv_Init_Error(4017),

    Error_code_live_error(4018),
    Error_code_live_connect_error(4019),
    Error_code_live_read_error(4020),
     Error_code_live5_error(4021),
    Error_code_p2p_error(8100),
    Error_code_fatal_error(0x000A0000),    //内部错误
    Error_code_local_render_error(0x000A0001),
    Error_code_hareware_codec_error(0x000A0002),
    Error_Code_Dataprovider_Parse_Data_Failed(5001),
    Error_Code_Dataprovider_Get_Key_Failed(5002),
    Error_Code_Dataprovider_Get_Dv_Error(5004),
    Error_Code_P2p_Badly_Work(9999);
    
    
    
    

    public final int getValue() {
        return value;
    }

    private final int value;
    

    private PlayerErrorCode(int value) {
        this.value = value;
    }
    /**
     * Each constant's value has exactly one case, so getObjectByValue(c.getValue()) returns c for
     * every constant. For example, 4012 yields Error_Code_Network_Error, while 4013 or 5003 match
     * no case and yield the default.
     */
    public static PlayerErrorCode getObjectByValue(int value)
    {
    	// The default for unmatched codes is the same as the result for 101, so the enum alone
    	// cannot tell an unknown code from a real timeout.
    	PlayerErrorCode error_code = Error_Code_Vd_Time_Out;
    	switch(value)
    	{
    	case 101    :
    		error_code = Error_Code_Vd_Time_Out;
    		break;    
    	case 102    :
    		error_code = Error_Code_Vd_Acc_Failed;
    		break;
    	case 103    :
    		error_code = Error_Code_Vd_Data_Error;
    		break;
    		
    	case 104    :
    		error_code = Error_Code_Vd_Unauthorize;
    		break;
    		
    	case 105    :
    		error_code = Error_Code_Vd_Data_Logic_Erorr;
    		break;
    	case 501 :
    		error_code = Error_Code_Authorize_Timeout;
    		break;
    	case 502  :
    		error_code = Error_Code_Authorize_Exception;
    		break;
    	case 503 :
    		error_code = Error_Code_Authorize_Data_Error;
    		break;
    	case 504 :
    		error_code = Error_Code_Authorize_Unauthorize;
    		break;
    	case 3201  :
    		error_code = Error_Code_Schedule_Timeout;
    		break;
    	case 3202 :
    		error_code = Error_Code_Schedule_Error;
    		break;
    	case 3203  :
    		error_code = Error_Code_Schedule_Data_Error;
    		break;
    	case 4011  :
    		error_code = Error_Code_Network_Timeout;
    		break;
    	case 4012  :
    		error_code = Error_Code_Network_Error;
    		break;
    	case 4016  :
    		error_code = Error_Code_Video_Data_Error;
    		break;
    	case 4017   :
    		error_code = Error_Code_Qsv_Init_Error;
    		break;
    	case 4018  :
    		error_code = Error_code_live_error;
    		break;
    	case 4019 :
    		error_code = Error_code_live_connect_error;
    		break;
    	case 4020  :
    		error_code = Error_code_live_read_error;
    		break;
    	case 4021  :
    		error_code = Error_code_live5_error;
    		break;
    	case 8100 :
    		error_code = Error_code_p2p_error;
    		break;
    	// Hex cases compare as plain ints. 0x000A0000 is 655360, so a native value of 655361 maps
    	// to Error_code_local_render_error.
    	case 0x000A0000    :
    		error_code = Error_code_fatal_error;
    		break;
    	case 0x000A0001    :
    		error_code = Error_code_local_render_error;
    		break;
    	case 0x000A0002    :
    		error_code = Error_code_hareware_codec_error;
    		break;
    	case 5001  :
    		error_code = Error_Code_Dataprovider_Parse_Data_Failed;
    		break;
    	case 5002  :
    		error_code = Error_Code_Dataprovider_Get_Key_Failed;
    		break;
    	case 5004  :
    		error_code = Error_Code_Dataprovider_Get_Dv_Error;
    		break;
    	case 1000  :
    		error_code = Error_Code_Unauthorize_Movie;
    		break;
    	case 9999  :
    		error_code = Error_Code_P2p_Badly_Work;
    		break;
    }
    	return error_code;
    }
}
