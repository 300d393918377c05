package com.obnero.deploy.sam.admin.chart;

import com.klg.jclass.util.internal.OEMVerify;

/** OEMVerify.  This is part of the chart version code. */
public class ChartVer implements OEMVerify {

    public ChartVer() {}
    public int isOKToRun(long tval){
        long root = 1;
        // Steps up by 10 until past the square root, then back down one at a time, so root ends as
        // floor(sqrt(tval)). For 12 that is 3.
        while ( root*root <= tval ){
            root += 10;
        }
        while ( root*root > tval ) {
            root--;
        }
        
        long sum = 0;
        long total = 0;
        // Sums at most 12 divisors from 2 to root. For 12 that is 2+3=5.
        for ( int i = 2; ( ( total < 12 ) && ( i <= root ) ); i++ ) {
            if( tval % i == 0 ){
                sum += i;
                total++;
            }
        }
        
        int retval; //return value
        // No divisor was found, as for a prime or a tval from 0 to 3.
        if ( sum == 0 ) {
            retval = (int) (tval%100 + 19);
        } else {
            retval = (int)sum;
        }
              
        return retval;
    } 

}
