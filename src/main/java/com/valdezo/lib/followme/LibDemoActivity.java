/*
 * Demo activity that shows the main layout and prints a fixed string and its encoded bytes to
 * standard output. Static fields hold TCP and UDP port numbers, set once when the class loads.
 */
package com.valdezo.lib.followme;

import android.app.Activity;
import android.os.Bundle;

public class LibDemoActivity extends Activity {
	static public int tcpPort;
	static public int udpPort;
	static{
		try{
		tcpPort = 54555;
		udpPort = 54777;
		}finally{}
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        byte[] b ={114,	101,	115	,58,	-32	,-72,	-97,	-32	,-72	,-85,	-32	,-72	,-127,	-32	,-72,	-108};
    	// getBytes uses the platform default charset, so both the printed text and the byte values
    	// depend on that setting.
    	System.out.println(new String("res:‡∏ü‡∏´‡∏Å‡∏î".getBytes(),0,"res:‡∏ü‡∏´‡∏Å‡∏î".getBytes().length));
        System.out.print("before ");
    	// Each byte prints as a signed decimal, so values above 127 appear as negatives.
    	for(byte rr : "res:‡∏ü‡∏´‡∏Å‡∏î".getBytes()){
    		System.out.print(rr+" ");
    	}
    	System.out.println();
    }
}
