package com.obnero.deploy.common.option;

/**
 * One command line option for OptParser: a short name ("-x"), a long
 * name ("--name"), whether it takes an argument, and whether the parser
 * keeps its value (isPersistent) for OptParser.getState.
 */
public class Option {

    public static final int OPTIONAL_ARGUMENT = 0;
    public static final int REQUIRED_ARGUMENT = 1;
    public static final int NO_ARGUMENT = 2;

    public boolean isPersistent;

    protected char shortName;
    protected String longName;
    protected int argument;


    public Option(char shortName, String longName, int argument, boolean isPersistent) {
        this.shortName = shortName;
        this.longName = longName;
        this.argument = argument;
        this.isPersistent = isPersistent;
    }

    public char getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    /** REQUIRED_ARGUMENT (1), OPTIONAL_ARGUMENT (0) or NO_ARGUMENT. */
    public int takesArgument() {
        return argument;
    }
}
