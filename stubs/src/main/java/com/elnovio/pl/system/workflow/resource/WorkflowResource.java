// Stand-in for the platform's workflow resource: any part of a workflow the editor can select, named by a resource id.
package com.elnovio.pl.system.workflow.resource;

public interface WorkflowResource {
    String getResourceId();
}
